/*
 * A text view that can draw a BadgeShapeDrawable on top of its text and can switch to a fixed
 * badge size when measured. setBadgeSize turns on custom measuring and asks for a new layout.
 * clearBadge turns the custom measuring off and drops the drawable. While custom measuring is off,
 * sizing falls back to the normal text view measurement.
 */
package com.obletec.bplusc.view.bottomNavigationBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("Instantiatable")
class BadgeTextView extends AppCompatTextView {

	private BadgeShapeDrawable badge;

	private int badgeWidth = 100;
	private int badgeHeight = 100;
	private boolean badgeVisible;

	@SuppressWarnings("unused")
    public BadgeTextView(Context context) {
		this(context, null);
	}

	@SuppressWarnings("unused")
    public BadgeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BadgeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This does not ask for a new layout or a redraw itself, so the change shows on the next
	 * measure or draw pass.
	 */
	final void clearBadge() {
		badgeVisible = false;
		badge = null;
	}

	@SuppressWarnings("unused")
    final void setBadge(BadgeShapeDrawable badge) {
		this.badge = badge;
	}

	/**
	 * requestLayout is needed so that onMeasure runs again with the new size.
	 */
	final void setBadgeSize(int badgeWidth, int badgeHeight) {
		badgeVisible = true;
		this.badgeWidth = badgeWidth;
		this.badgeHeight = badgeHeight;
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The badge is drawn after the text, so it appears over the text.
		super.onDraw(canvas);
		if (badge != null) {
			badge.drawShape(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures to the badge size within the parent's limits. For example, a badge width of 100
		// under AT_MOST 80 gives 80, under EXACTLY 120 gives 120, and under UNSPECIFIED gives 100.
		if (badgeVisible) {

			int desiredWidth = badgeWidth;
			int desiredHeight = badgeHeight;

			int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
			int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
			int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
			int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

			int width;
			int height;

			if (widthMode == View.MeasureSpec.EXACTLY) {
				// Must be this size
				width = widthSize;
			} else if (widthMode == View.MeasureSpec.AT_MOST) {
				// Can't be bigger than...
				width = Math.min(desiredWidth, widthSize);
			} else {
				// Be whatever you want
				width = desiredWidth;
			}

			if (heightMode == View.MeasureSpec.EXACTLY) {
				//Must be this size
				height = heightSize;
			} else if (heightMode == View.MeasureSpec.AT_MOST) {
				//Can't be bigger than...
				height = Math.min(desiredHeight, heightSize);
			} else {
				//Be whatever you want
				height = desiredHeight;
			}

			setMeasuredDimension(width, height);
		} else {
			//let Android handle the measurements
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
