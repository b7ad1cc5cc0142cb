/*
 * Circular theme swatch. setTheme maps an index from 0 to 4 to a fill color, and other indexes
 * fall back to the first; onDraw fills a circle and strokes a ring, blue when selected and
 * near-black otherwise.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ThemeItem extends View {
	private Paint paint;
	private boolean selected = true;
	private int fillColor = 0xffffffff;
	
	private float ringWidth = 4;
	private float innerInset = 2;
	
	private float centerX = 0;
	private float centerY = 0;
	private float radius = 0;
	
	private float viewWidth;
	private float viewHeight;
	private int themeIndex;

	public ThemeItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ThemeItem(Context context) {
		super(context);
		initPaint();
	}
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	public void onDraw(Canvas canvas) {
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();

		// Sizes from the smaller side: at 90x90 px the radius is 45, the ring 5 and the circle
		// radius 42.5, so the stroke spans 40 to 45 and stays inside the view.
		radius = viewHeight > viewWidth ? viewWidth / 2 : viewHeight / 2;
		ringWidth = radius/9;
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;
		innerInset = ringWidth/2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(centerX, centerY, radius - innerInset, paint);
		if (selected) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xff3778FF);
			paint.setStrokeWidth(ringWidth);
			canvas.drawCircle(centerX, centerY, radius - innerInset, paint);
		}
		else
		{
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xff1A1918);
			paint.setStrokeWidth(ringWidth);
			canvas.drawCircle(centerX, centerY, radius - innerInset, paint);
		}
	}

	public final void setItemSelected(boolean selected) {
		this.selected = selected;
		// postInvalidate schedules a redraw and may be called off the UI thread.
		this.postInvalidate();
	}

	public final void setTheme(int index) {

		themeIndex = index;

		switch (themeIndex) {
		case 0:
			fillColor = 0xffF9F4F0;
			break;
		case 1:
			fillColor = 0xff6B7D84;
			break;
		case 2:
			fillColor = 0xff887968;
			break;
		case 3:
			fillColor = 0xffEFD9EA;
			break;
		case 4:
			fillColor = 0xff000000;
			break;
		default:
			fillColor = 0xffF9F4F0;
			break;
		}
	}
}
