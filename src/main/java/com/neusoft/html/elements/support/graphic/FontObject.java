/*
 * Draws one character as text, adding the left and baseline offsets fixed at construction to the
 * origin passed to paint; clear drops the paint reference.
 */
package com.neusoft.html.elements.support.graphic;

import android.graphics.Canvas;

import com.neusoft.paint.StyledPaint;

public class FontObject implements GraphicsObject {
	char font;
	float left;
	float baseLine;
	String mText;
	StyledPaint paint;

	float descent;

	public FontObject(char font, float left, float baseLine, StyledPaint fontface) {
		this.font = font;
		this.left = left;
		this.baseLine = baseLine;
		mText = String.valueOf(font);
		this.paint = fontface;
	}

	/**
	 * Example: left 5 and baseline 12 painted at (100, 40) draw at x 105, y 52, and that y is the
	 * text baseline, not the glyph's top.
	 */
	public void paint(float xpos, float ytop, Canvas canvas) {
		float _x = xpos + left;
		float _y = ytop + baseLine;

		canvas.drawText(mText, _x, _y, paint);
	}
	
	public void clear(){
		paint = null;
	}

}
