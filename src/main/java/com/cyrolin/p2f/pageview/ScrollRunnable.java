/*
 * Scrolls to the bottom, e.g. child height 3000 minus view height 800 gives 2200. It does nothing
 * without scrollView.
 */
package com.cyrolin.p2f.pageview;

final class ScrollRunnable implements Runnable {
	final PageView viewer;

	ScrollRunnable(PageView pageView) {
		this.viewer = pageView;
	}

	@Override
	public final void run() {
		if (viewer.scrollView != null) {
			viewer.scrollView.scrollTo(
					0,
					viewer.scrollView.getChildAt(0).getMeasuredHeight()
							- viewer.scrollView.getHeight());
		}
	}
}
