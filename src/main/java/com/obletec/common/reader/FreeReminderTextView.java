/*
 * A TextView that draws a rounded-rectangle outline over its text with a single stroke Paint. The
 * corner radius comes from the chapter_free_icon_radius dimension, or from one eighth of the view
 * height once enableRoundIcon has been called.
 */
package com.obletec.common.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obletec.common.R;

public class FreeReminderTextView extends TextView {

	private int strokeColor = 0xfff85a44;
	private int strokeWidth = 1;
	private int iconRadius = 4;
	private Paint paint;

	private boolean roundIcon;

	public FreeReminderTextView(Context context) {
		super(context);
		initPaint();
	}

	public FreeReminderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint() {
		paint = new Paint();
		paint.setColor(strokeColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		// Replaces the default of 4 with the dimension, truncated to whole pixels.
		iconRadius = getContext().getResources().getDimensionPixelOffset(R.dimen.chapter_free_icon_radius);
	}

	public final void setStrokeColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public final void enableRoundIcon() {
		roundIcon = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline is inset by the stroke width. For a 100x40 view with width 1 it spans 1,1 to
		// 98,38, and round mode uses radius 40/8 = 5.
		RectF oval = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth * 2, getHeight() - strokeWidth * 2);
		if (roundIcon) {
			canvas.drawRoundRect(oval, getHeight() / 8, getHeight() / 8, paint);
		} else {
			canvas.drawRoundRect(oval, iconRadius, iconRadius, paint);
		}
	}

	public final void releasePaint() {
		paint = null;
	}

}
