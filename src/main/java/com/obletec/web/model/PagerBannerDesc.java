/*
 * Holds the four edges of a rectangular area as public ints.
 */
package com.obletec.web.model;

public class PagerBannerDesc {
	public int mLeft;
	public int mTop;
	public int mRight;
	public int mBottom;
	
	public PagerBannerDesc() {
	}
	
	/**
	 * Sets only the vertical span; left and right stay 0.
	 */
	public PagerBannerDesc(int top, int bottom) {
		mTop = top;
		mBottom = bottom;
	}

}
