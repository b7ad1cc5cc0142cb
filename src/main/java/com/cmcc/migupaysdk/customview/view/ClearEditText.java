/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * holds text. Tapping that icon empties the text. Its own focus and text-change callbacks keep the
 * icon in step.
 */
package com.cmcc.migupaysdk.customview.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.util.ResourceUtil;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	private Drawable clearIcon;
	private Context context;
	private boolean hasFocus;

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Uses a right drawable from the layout if there is one, otherwise the
		// union_pay_edit_delete resource. Bounds are set because setCompoundDrawables draws with
		// the drawable's existing bounds.
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(ResourceUtil.getDrawableId(this.context, "union_pay_edit_delete"));
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				int x = (int) event.getX();
				// x must lie between the outer edge of the drawable area and the inner edge of the
				// right padding, and y must lie within the vertically centred icon height.
				// Example: width 300, total right padding 60 and right padding 10 give 240 < x <
				// 290; height 100 with a 40-high icon gives 30 < y < 70.
				boolean touched = (x > (getWidth() - getTotalPaddingRight()))
						&& (x < (getWidth() - getPaddingRight()));
				int y = (int) event.getY();
				int clearIconHeight = getCompoundDrawables()[2].getBounds().height();
				int distanceToTopOfView = (getHeight() - clearIconHeight) / 2;
				boolean lowerThanTop = y > distanceToTopOfView;
				boolean higherThanBottom = y < (distanceToTopOfView + clearIconHeight);
				if (touched && lowerThanTop && higherThanBottom) {
					setText("");
				}
			}
		}
		// The event still gets EditText's normal touch handling, even when the icon was hit.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		// Passing null removes only the right drawable and keeps the left, top and bottom ones.
		Drawable right = visible ? clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text that changes while the field is unfocused leaves the icon hidden until focus
		// returns.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
