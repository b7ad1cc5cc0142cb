/*
 * Draws a rectangle offset by the paint origin: first a one-pixel stroke in a faint translucent
 * colour outlines it, then the canvas is clipped to the same bounds and filled with the stored
 * colour.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.neusoft.paint.StyledPaint;

/**
 * 带边框的矩形，内部用指定颜色填充
 */
public class StrokeRectObject implements GraphicsObject {
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	private int mColor;

	private Paint mPaint;
	/**
	 * ARGB with alpha 0x30 over black, so the outline stays faint.
	 */
	private static final int Shader_Color = 0x30000000;
	public static final int SHADERLAYER_COLOR = 0xffffffff;

	public StrokeRectObject(float left, float top, float right, float bottom,
			int color) {
		mLeft = left;
		mTop = top;
		mRight = right;
		mBottom = bottom;
		mColor = color;

		mPaint = new StyledPaint();
		mPaint.setColor(Shader_Color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(1); // 设置边框

	}

	public void paint(float xpos, float ytop, Canvas canvas) {
		float r1 = mLeft + xpos;
		float r2 = mTop + ytop;
		float r3 = mRight + xpos;
		float r4 = mBottom + ytop;
		canvas.drawRect(r1, r2, r3, r4, mPaint);
		// The save/restore pair brackets the clip, so later drawing on the same canvas is not
		// confined to this rectangle while drawColor fills only its bounds.
		canvas.save();
		canvas.clipRect(r1, r2, r3, r4);
		canvas.drawColor(mColor);
		canvas.restore();
	}

	@Override
	public void clear() {
	}

}
