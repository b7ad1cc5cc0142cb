package com.neusoft.html.elements.support.drawing;

import android.graphics.Canvas;

/**
 * After release, draw in LineDrawable, ResourceDrawable and ImageBackground draws nothing.
 */
public interface Drawable2 {
	public void release();
	public void draw(float offsetX, float offsetY,Canvas canvas);
}
