/*
 * Callbacks a comic view uses to report the volume of a shown page, to ask whether a loaded page's
 * volume is skipped, and to request the previous or next volume; the nested adapter supplies empty
 * defaults.
 */
package com.mitemex.comicplayer.view.hit;

import com.mitemex.comicplayer.page.Chapter;
import com.mitemex.comicplayer.page.ComicPage;

public interface ComicVolumeListener {

	void onVolumeLoaded(Chapter chapter, ComicPage currentItem);

	boolean shouldSkipVolume(ComicPage comicPage);

	void onPreviousVolumeRequested();

	void onNextVolumeRequested();

	/**
	 * Adapter类 不需要实现所有接口方法的时候 可以使用该adapter来简化代码
	 */
	class ComicVolumeListenerAdapter implements ComicVolumeListener {

		@Override
		public void onVolumeLoaded(Chapter chapter, ComicPage currentItem) {

		}

		@Override
		public boolean shouldSkipVolume(ComicPage comicPage) {
			// The default never skips, so subclasses only override the callbacks they need.
			return false;
		}

		@Override
		public void onPreviousVolumeRequested() {

		}

		@Override
		public void onNextVolumeRequested() {

		}
	}

}
