/*
 * Single-line text field that replaces the default background with its own underline. The line is
 * drawn in the caller's focus colour while the field has focus and in light gray otherwise. The
 * constructor fixes the look, and onDraw paints the line on every draw.
 */
package com.cmcc.migusso.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.EditText;

import com.cmcc.migusso.sdk.util.ResUtil;

@SuppressLint("ViewConstructor")
public class CustomEditText extends EditText {
	private Context mContext;
	private int mColor;
	private static final int COLOR_GRAY = 0xffe5e5e5;
	private static final int COLOR_BLUE = 0xff0000ff;
	private static final float DIMEN_MARGIN_TEXT = 6F;
	private static final float UNDERlINE_HEIGHT = 1F;
	public CustomEditText(Context context, int focusColor) {
		super(context);
		this.mContext = context;
		this.setBackgroundDrawable(null);
		this.setSingleLine(true);
		// The 6dp bottom padding keeps the text clear of the underline.
		this.setPadding(0, 0, 0, ResUtil.dp2px(mContext, DIMEN_MARGIN_TEXT));
		this.setGravity(Gravity.BOTTOM);
		this.setTextColor(Color.BLACK);
		try {
			mColor = focusColor;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(ResUtil.dp2px(mContext, UNDERlINE_HEIGHT));
		if (isFocusable() && isFocused()) {
			paint.setColor(mColor);
		} else {
			paint.setColor(COLOR_GRAY);
		}
		// Adding the scroll offsets keeps the 1dp line at the visible bottom edge even when the
		// text is scrolled; it is drawn before super.onDraw so the text paints over it.
		canvas.drawLine(getScrollX(), getHeight() + getScrollY()- ResUtil.dp2px(mContext, UNDERlINE_HEIGHT), getWidth() + getScrollX(), getHeight() + getScrollY()- ResUtil.dp2px(mContext, UNDERlINE_HEIGHT), paint);
		super.onDraw(canvas);
	}

}
