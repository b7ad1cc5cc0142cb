/*
 * Runs when a page-flip animation ends and tidies up the PageView. It removes the stale frame and
 * page views, then calls one of two PageView methods, and only one of them receives the bitmap
 * given at construction. The branch taken depends on viewer.pageStartFlag and on whether the
 * current page's pageType differs from singleFramePageType.
 */
package com.cyrolin.p2f.pageview;

import android.graphics.Bitmap;
import android.view.animation.Animation;

import com.cyrolin.p2f.p2fplayer.PageInfo2;

final class FlipAnimationListener implements Animation.AnimationListener {
	final Bitmap bitmap;
	final PageView viewer;

	FlipAnimationListener(PageView pageView, Bitmap bitmap) {
		this.viewer = pageView;
		this.bitmap = bitmap;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		boolean frameMatch = false;
		// This guards the get below. An empty list or an out-of-range pageIndex leaves frameMatch
		// false.
		if ((viewer.pageList != null) && (viewer.pageList.size() > 0)
				&& (viewer.pageList.size() >= viewer.pageIndex)
				&& (viewer.pageIndex >= 0)
				&& (viewer.pageIndex < viewer.pageList.size())) {
			if (((PageInfo2) viewer.pageList.get(viewer.pageIndex)).pageType != viewer.singleFramePageType) {
				frameMatch = true;
			}
		}

		// When pageStartFlag is set but the current page has singleFramePageType, nothing is done.
		// The two branches remove the frame and the page in opposite orders.
		if ((viewer.pageStartFlag) && (frameMatch)) {
			viewer.removeStaleFrame();
			viewer.removeStalePage();
			PageView.access$5800(viewer, this.bitmap);
		} else if (!viewer.pageStartFlag) {
			viewer.removeStalePage();
			viewer.removeStaleFrame();
			PageView.access$5900(viewer);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
