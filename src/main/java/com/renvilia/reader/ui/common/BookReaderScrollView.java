/*
 * Keeps a reading scroll view at a chosen position across layouts. Each onLayout scrolls to the
 * stored scrollY, or, while locked, to the same fraction of the web view's height that was
 * captured by lockScrollY.
 */
package com.renvilia.reader.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.renvilia.reader.ui.NLog;

public class BookReaderScrollView extends ScrollView {

	private TapScrollWebView webView;

	private int scrollY = 0;

	private boolean scrollProportionLock;

	private float scrollProportion = 0f;

	public BookReaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (scrollProportionLock) {
			NLog.d("liuby", " webView.getHeight(): " + webView.getHeight());
			// Example: locking at 600 of a 3000 px web view stores 0.2, so after a relayout to
			// 4500 px it scrolls to 900.
			scrollTo(0, Math.round(scrollProportion
					* (webView.getHeight())));
		} else {
			scrollTo(0, scrollY);
		}
	}

	/**
	 * Takes effect at the next layout.
	 */
	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	public void setListener(TapScrollListener ll) {
	}

	public void setTapScrollWebView(TapScrollWebView webView) {
		this.webView = webView;
	}

	/**
	 * Needs setTapScrollWebView first, since it divides by the web view's height.
	 */
	public void lockScrollY() {
		scrollProportionLock = true;
		scrollProportion = (float) (getScrollY()) / (float) (webView.getHeight());
	}

	public void unlockScrollY() {
		scrollProportionLock = false;
	}
}
