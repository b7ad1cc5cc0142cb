/*
 * Float rectangle with an optional layout box tag that measures how far a point lies outside it on
 * each axis, so callers can pick the region nearest a touch, and moves itself by an offset or to a
 * position.
 */
package com.neusoft.html.view.region;

import android.graphics.RectF;

import com.neusoft.html.layout.LayoutBox;

public class Rectangle extends RectF {
	
	public LayoutBox mTag;

	/**
	 * 构造函数
	 */
	public Rectangle() {
		super();
	}

	/**
	 * 构造函数
	 * @param left 开始位置x
	 * @param top 开始位置y
	 * @param right 结束位置x
	 * @param bottom 结束位置y
	 */
	public Rectangle(float left, float top, float right, float bottom) {
		super();
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	/**
	 * Keeps only the layout box tag; the coordinates stay at RectF's zero defaults.
	 */
	public Rectangle(LayoutBox box) {
		this.mTag = box;
	}

	/**
	 * 构造函数
	 * @param region 区域
	 */
	public Rectangle(Rectangle region) {
		// Copies the four coordinates only; the source's mTag is not carried over.
		super();

		left = region.left;
		right = region.right;
		top = region.top;
		bottom = region.bottom;
	}

	   /**
	    * 优先按Y轴距离选出离点较近的区域，Y轴距离相同时比较X轴距离；距离相同时取a
	    */
	   public static Rectangle closestYPriority(Rectangle a, Rectangle b, float wx, float wy) {
	        // Each axis distance is zero when the coordinate falls within that side's span,
	        // otherwise the gap to the nearer edge; e.g. a spanning x 10..50 and y 0..20 with the
	        // point (60, 30) gives xDist 10 and yDist 10.
	        float xDist1 = a.left > wx ? a.left - wx : a.right < wx ? wx - a.right : 0;
	        float yDist1 = a.top > wy ? a.top - wy : a.bottom < wy ? wy - a.bottom : 0;

	        float xDist2 = b.left > wx ? b.left - wx : b.right < wx ? wx - b.right : 0;
	        float yDist2 = b.top > wy ? b.top - wy : b.bottom < wy ? wy - b.bottom : 0;

	        return (yDist1 != yDist2 ? !(yDist2 < yDist1) : !(xDist2 < xDist1)) ? a : b;
	    }
	
	 /**
	  * Same rule as closestYPriority, but the distances are truncated to int first, so gaps
	  * differing by under a pixel can tie; returns true when this rectangle wins or ties.
	  */
	 public boolean closerThanRectYPriority(Rectangle b, float wx, float wy) {
	        int xDist1 = (int) (left > wx ? left - wx : right < wx ? wx - right : 0);
	        int yDist1 = (int) (top > wy ? top - wy : bottom < wy ? wy - bottom : 0);

	        int xDist2 = (int) (b.left > wx ? b.left - wx : b.right < wx ? wx - b.right : 0);
	        int yDist2 = (int) (b.top > wy ? b.top - wy : b.bottom < wy ? wy - b.bottom : 0);

	        if (yDist1 != yDist2) {
	            return !(yDist2 < yDist1);
	        } else {
	            return !(xDist2 < xDist1);
	        }
	    }

    public Rectangle closestXPriority(Rectangle a, Rectangle b, float wx, float wy) {
        return null;
    }

    /**
	 * 判断预选点是否在其内部
	 * @param x
	 * @param y
	 * @return
	 */
	@Override
	public boolean contains(float  x, float y) {
		// Right and bottom edges are exclusive, and an empty or inverted rectangle contains no
		// point.
		return left < right && top < bottom  // check for empty first
		    && x >= left && x < right && y >= top && y < bottom;
	}

	/**
	 * 判断点到区域的距离
	 * @param wx 点横坐标
	 * @param wy 点纵坐标
	 * @return
	 */
	public int distanceTo(float wx, float wy) {
		int xDist = (int) (left > wx ? left - wx : right < wx ? wx - right : 0);
		int yDist = (int) (top > wy ? top - wy : bottom < wy ? wy - bottom : 0);
		// Takes the larger axis gap, so a point 3 px to the right and 7 px below returns 7.
		return Math.min(Integer.MAX_VALUE, Math.max(xDist, yDist));
	}

	/**
	 * 判断X轴与预选点的距离
	 * @param wx
	 * @return
	 */
	public int distanceToX(float wx) {
		int xDist = (int) (left > wx ? left - wx : right < wx ? wx - right : 0);
		return Math.min(Integer.MAX_VALUE,  xDist);
	}

	/**
	 * 判断Y轴与预选点的距离
	 * @param wy
	 * @return
	 */
	public int distanceToY(float wy) {
		int yDist = (int) (top > wy ? top - wy : bottom < wy ? wy - bottom : 0);
		return Math.min(Integer.MAX_VALUE, yDist);
	}

	
	/**
	 * 设置位置状态
	 * @param dwx x轴移动距离
	 * @param dwy y轴移动距离
	 */
	public void moveRelative(float dwx, float dwy) {
		this.left += dwx;
		this.right += dwx;
		this.top += dwy;
		this.bottom += dwy;
	}

	/**
	 * 设置位置状态
	 * @param x 屏幕x轴
	 * @param y 屏幕y轴
	 */
	public void moveTo(float x, float y) {
		// Moves the top-left corner to (x, y), keeping width and height.
		moveRelative(x - left, y - top);
	}

	/**
	 * 设置位置
	 */
	@Override
	public void set(float left, float top, float right, float bottom) {
		this.left = left;
	    this.right = right;
	    this.top = top;
	    this.bottom = bottom;
	}

}
