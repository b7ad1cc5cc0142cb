/*
 * Turns ViewPager page events into chapter navigation for a PagerComicView. While the user drags,
 * it checks the pager's overscroll glows: a glow still active at the start edge marks direction 1,
 * at the end edge direction 2. Once scrolling settles, direction 1 calls the owner's release to go
 * back and direction 2 its attachAdapter to go forward. Selecting a page reports its chapter to
 * the volume listener and tells the presenter the page is shown.
 */
package com.mitemex.comicplayer.view.pager;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;

import com.mitemex.comicplayer.page.ComicPage;
import com.mitemex.comicplayer.utils.Logger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final PagerComicView owner;
	/**
	 * -1 for no edge overscroll, 1 for the start edge, 2 for the end edge; read when the scroll
	 * state turns idle.
	 */
	int scrollDirection;

	PageChangeListener(PagerComicView owner) {
		this.owner = owner;
		this.scrollDirection = -1;
	}

	@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollDirection = -1;
		if (owner.leftEdgeCompat != null) {
			if (!owner.leftEdgeCompat.isFinished()) {
			Logger.logError(PagerComicView.TAG,"上一话");
			scrollDirection = 1;
			// Finishing the glow and zeroing its size hides it, so it is not seen as active again
			// on the next scroll callback.
			owner.leftEdgeCompat.finish();
			owner.leftEdgeCompat.setSize(0, 0);
		}
		}
		if (owner.rightEdgeCompat != null) {
			if (!owner.rightEdgeCompat.isFinished()) {
				Logger.logError(PagerComicView.TAG, "下一话");
				scrollDirection = 2;
				owner.rightEdgeCompat.finish();
				owner.rightEdgeCompat.setSize(0, 0);
			}
		}

		// The owner's constructor fills either the Compat pair or the platform pair, so both kinds
		// are checked here.
		if (owner.leftEdge != null) {
			if (!owner.leftEdge.isFinished()) {
				Logger.logError(PagerComicView.TAG,"上一话");
				scrollDirection = 1;
				owner.leftEdge.finish();
				owner.leftEdge.setSize(0, 0);
			}
		}

		if (owner.rightEdge != null) {
			if (!owner.rightEdge.isFinished()) {
				Logger.logError(PagerComicView.TAG, "下一话");
				scrollDirection = 2;
				owner.rightEdge.finish();
				owner.rightEdge.setSize(0, 0);
			}
		}
	}

	@Override
	public final void onPageSelected(int position) {
		ComicPage item = owner.comicSource.getItem(position);
		if (owner.volumeListener != null) {
			if (item != null) {
				Logger.logError(PagerComicView.TAG,"onPageSelected indexInVol" + item.getPageIndex());
				owner.volumeListener.onVolumeLoaded(owner.comicSource.getChapterOf(item), item);
				if (item.isLoaded()) {
					//可以阅读的章节
					owner.comicSource.getChapterOf(item);
					owner.volumeListener.shouldSkipVolume(item);
				} else {
					//loading章节
					owner.currentVolume = item;
				}
			}
		}
		// The presenter is told about the shown page even when it is null or no volume listener is
		// set.
		owner.comicPresenter.onItemShown(item);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		// Acting only after the scroll settles keeps chapter navigation from running mid-drag.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			switch (scrollDirection) {
				case 1:
					owner.release();
					break;
				case 2:
					owner.attachAdapter();
					break;
				default:
					break;
			}
		}
	}
}
