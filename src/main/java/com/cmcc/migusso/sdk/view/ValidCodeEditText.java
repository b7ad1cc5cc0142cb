/*
 * Single-line input box that draws its own 1dp underline in onDraw, colored with underlineColor or
 * a fixed color depending on firstItem and whether the box is empty. Touches are swallowed unless
 * the box is focused, so focus has to be given in code, as ValidCodeView does with
 * requestFocusFromTouch. The user icons are tinted copies of one asset and are loaded only when
 * showUserIcon is set.
 */
package com.cmcc.migusso.sdk.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

public class ValidCodeEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	private Drawable userIcon;
	private Drawable userIconFocused;

	private boolean showUserIcon = false;
	private boolean focused = false;
	private Context context;
	private int underlineColor;
	/**
	 * When true the underline keeps underlineColor even while the box is empty.
	 */
	private boolean firstItem = false;

	static {
		ValidCodeEditText.class.getSimpleName();
	}

	/**
	 * Bottom-aligned variant with 6dp bottom padding; the other constructors centre the text.
	 */
	public ValidCodeEditText(Context context, int underlineColor) {
		super(context);
		this.context = context;
		setBackgroundDrawable(null);
		setSingleLine(true);
		setPadding(0, 0, 0, ResUtil.dp2px(this.context, 6));
		setGravity(Gravity.BOTTOM);
		setTextColor(Color.BLACK);
		setHintTextColor(-5987164);

		try {
			this.underlineColor = underlineColor;
		} catch (Resources.NotFoundException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		initUserIcon();
	}

	/**
	 * ValidCodeView uses this for each digit box, with firstItem true only for the box at index 0;
	 * it never loads the user icons.
	 */
	public ValidCodeEditText(Context context, int underlineColor,
							 boolean firstItem) {
		super(context);
		this.underlineColor = underlineColor;
		this.showUserIcon = false;
		this.firstItem = firstItem;
		this.context = context;
		setBackgroundDrawable(null);
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setHintTextColor(-5987164);

		initUserIcon();
	}

	public ValidCodeEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ValidCodeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Reads the SsoClearEditText attribute set, with the underline color defaulting to gray
		// and both flags to false.
		TypedArray a = context.obtainStyledAttributes(attrs,
				ResourceUtil.getStyleableArray(context, "SsoClearEditText"));
		underlineColor = a
				.getColor(
						ResourceUtil.getStyleable(context, "SsoClearEditText_sso_underlineColor"),
						Color.GRAY);
		showUserIcon = a.getBoolean(
				ResourceUtil.getStyleable(context, "SsoClearEditText_sso_show_userIcon"), false);
		firstItem = a.getBoolean(
				ResourceUtil.getStyleable(context, "SsoClearEditText_sso_first_item"), false);
		a.recycle();
		this.context = context;
		setBackgroundDrawable(null);
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setHintTextColor(-5987164);
		initUserIcon();

	}

	private static Drawable tintDrawable(Drawable drawable,
									   ColorStateList colors) {
		final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
		DrawableCompat.setTintList(wrappedDrawable, colors);
		return wrappedDrawable;
	}

	/**
	 * Registers this view as its own focus listener and text watcher; onFocusChange relies on that
	 * registration to keep focused current.
	 */
	private void initUserIcon() {

		if (showUserIcon) {
			if (userIcon == null)
				userIcon = ResUtil.getDrawableFromAsserts(context,
						"usericon_nomal");
			if (userIconFocused == null) {
				userIconFocused = ResUtil.getDrawableFromAsserts(context,
						"usericon_nomal"
				);
			}
			if (userIconFocused != null && userIcon != null) {
				userIcon.setBounds(0, 0, ResUtil.dp2px(context, 20),
						ResUtil.dp2px(context, 20));
				userIconFocused.setBounds(0, 0, ResUtil.dp2px(context, 20),
						ResUtil.dp2px(context, 20));

				// The focused icon gets underlineColor and the plain one the fixed tint; the wrap
				// happens after setBounds has been applied to the original drawables.
				userIconFocused = tintDrawable(userIconFocused,
						ColorStateList.valueOf(underlineColor));
				userIcon = tintDrawable(userIcon, ColorStateList.valueOf(-5987164));
			}
		}
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	public void afterTextChanged(Editable arg0) {

	}

	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
								  int arg3) {

	}

	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setStrokeWidth(ResUtil.dp2px(context, 1));
		// Example: the second box shows the fixed color while empty and switches to underlineColor
		// once a digit is typed, while the first box always uses underlineColor.
		if (!firstItem && TextUtils.isEmpty(getText().toString())) {
			p.setColor(-1644826);
		} else {
			p.setColor(underlineColor);
		}
		// Drawn 1dp above the bottom and shifted by the scroll offsets, so it stays at the visible
		// bottom edge.
		canvas.drawLine(getScrollX(), getHeight() + getScrollY()
						- ResUtil.dp2px(context, 1), getWidth() + getScrollX(),
				getHeight() + getScrollY() - ResUtil.dp2px(context, 1), p);

		super.onDraw(canvas);
	}

	public void onFocusChange(View view, boolean focused) {
		this.focused = focused;
		// The stored flag is what onTouchEvent checks, and a redraw is requested on each focus
		// change.
		this.invalidate();
	}

	public void onTextChanged(CharSequence charSequence, int arg1, int arg2,
							  int arg3) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes the event without calling super, so tapping an unfocused box
		// neither focuses it nor moves the cursor.
		if (!focused) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
