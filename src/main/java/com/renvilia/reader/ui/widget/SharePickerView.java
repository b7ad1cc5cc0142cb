/*
 * Draws a 35 x 57 px handle: a quadrilateral with one slanted top edge, filled with a vertical
 * two-colour gradient and outlined in dark gray. The edge value decides whether the slant rises
 * (BEGIN) or falls (END) toward the right, and nothing is drawn while it is null.
 */
package com.renvilia.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a gradient-filled, outlined edge shape for the begin or end side.
 */
public class SharePickerView extends View {
	private static final int gradientColors[] = {0xaa18d7fe,0xaaffffff};
	private EdgeSide edge;
	public SharePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.TRANSPARENT);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// The gradient runs from y 0 to 57, the full height of the shape, with the two colours
		// spread evenly and clamped beyond that range.
		LinearGradient gradient = new LinearGradient(0, 0, 0, 57, gradientColors,null,Shader.TileMode.CLAMP);
		paint.setShader(gradient);
		Paint strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.argb(255, 78, 78, 78));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2f);
		Path path = new Path();
		// Returning here skips both draw calls and leaves the view empty.
		if (edge == null) {
			return;
		}
		switch (edge) {
			case BEGIN:
				// Points sit 1 px inside the 35 x 57 box so the 2 px stroke, centred on the path,
				// reaches the border but does not cross it: x 1 minus 1 px of stroke is 0.
				path.moveTo(1, 31);
				path.lineTo(1, 57);
				path.lineTo(35,57);
				path.lineTo(35,1);
				path.lineTo(1,31);
				break;
			case END:
				path.moveTo(1,1);
				path.lineTo(35,31);
				path.lineTo(35,57);
				path.lineTo(1, 57);
				path.lineTo(1, 1);	
				break;
		}
		path.close();
		canvas.drawPath(path, paint);
		canvas.drawPath(path, strokePaint);
	}
	@Override
	protected void onFinishInflate() {
		// The 35 x 57 px size matches the path coordinates and is set before super runs when layout params exist.
		if (getLayoutParams() != null) {
			getLayoutParams().height = 57;
			getLayoutParams().width = 35;
		}
		super.onFinishInflate();
	}
	
}
