/*
 * Draws a single grey dashed stroke along the view's top edge, from x 0 to its current width.
 * onDraw rebuilds the path on every draw, so it follows width changes.
 */
package com.obletec.reader.ui.booknote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	
	private Paint paint = new Paint();
	/**
	 * Dashes of 2 units on and 2 off, with the pattern started at an offset of 1.
	 */
	private PathEffect pathEffect = new DashPathEffect(new float[] {2,2,2,2}, 1);
	private Path path = new Path();

	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		paint.setPathEffect(pathEffect);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(this.getWidth(), 0);
		canvas.drawPath(path, paint);
	}
	
}
