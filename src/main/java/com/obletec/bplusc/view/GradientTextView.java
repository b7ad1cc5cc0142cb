/*
 * Text that fades out over the last 100 px of the view's width: a horizontal LinearGradient is set
 * as the shader of the TextView's own paint, and it is rebuilt whenever the width changes.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义TextView，使其显示渐变文字
 *
 */
public class GradientTextView extends TextView {

	private Paint paint;
	private LinearGradient gradient;
	private int viewWidth = 0;
	
	public GradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The gradient is rebuilt whenever the width changes, so the fade follows the current
		// right edge.
		if (viewWidth != w) {
			viewWidth = w;
			// A zero width is skipped, so no gradient is built before the view has a real size.
			if (viewWidth > 0) {
				paint = getPaint();
				// The gradient runs from w-100 to w; on a 500 px view that is 400 to 500. With
				// null positions, the four colours are spread evenly. CLAMP fills everything left
				// of the start with the first colour and everything right of the end with the
				// last.
				gradient = new LinearGradient(
						viewWidth - 100,
						0, 
						viewWidth, 
						0,
						new int[]{ 
								0xff12bfc3, 
								0xaa12bfc3,
								0x3312bfc3, 
								0x12bfc3 
						},
						null, 
						Shader.TileMode.CLAMP);
				// getPaint returns the paint TextView draws its text with, so the shader colours
				// the glyphs themselves.
				paint.setShader(gradient);
			}
		}
	}
}
