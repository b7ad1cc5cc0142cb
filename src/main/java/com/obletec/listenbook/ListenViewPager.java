/*
 * ViewPager whose scrolling can be switched off. While it is disabled, every scrollTo call is
 * dropped, so the content offset stays where it was.
 */
package com.obletec.listenbook;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ListenViewPager extends ViewPager {

	/**
	 * Defaults to true, so the pager behaves like a plain ViewPager until it is disabled.
	 */
	private boolean scrollEnabled = true;

	public ListenViewPager(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public ListenViewPager(Context context) {
		super(context);
	}

	public final void setScrollEnabled(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (scrollEnabled) {
			super.scrollTo(x, y);
		}
	}
	
	

	public final void setScrollable(boolean scrollable) {
		setScrollEnabled(scrollable);
	}
}
