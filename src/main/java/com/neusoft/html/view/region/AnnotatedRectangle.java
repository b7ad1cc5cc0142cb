package com.neusoft.html.view.region;

import android.graphics.RectF;

import com.neusoft.html.elements.support.css.BackgroundPosition;

/**
 * RectF tagged with a BackgroundPosition and a priority, which stays 0 until setPriority is
 * called.
 */
public class AnnotatedRectangle extends RectF
{
	/*BackgroundPosition对象*/
	public BackgroundPosition element = null;
	/*Rectangle优先级*/
	public float priority;

	/**
	 * 构造函数
	 * @param element BackgroundPosition对象
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param b  bottom
	 */
	public AnnotatedRectangle(BackgroundPosition element, float l, float t, float r, float b) {
		// The coordinates are stored as given, without reordering.
		this.element = element;
        left = l;
        right = r;
        top = t;
        bottom = b;
    }

	/**
	 * 设置Rectangle优先级
	 * @param priority
	 */
	public void setPriority(float priority) {
		this.priority = priority;
	}
	
}
