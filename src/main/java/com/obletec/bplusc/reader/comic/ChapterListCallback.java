/*
 * Stores the loaded bookmark id list on the reader as favoriteIds and then refreshes the bookmark
 * button, so the button is updated from the new list.
 */
package com.obletec.bplusc.reader.comic;

import java.util.List;

import com.obletec.common.reader.BookmarkLoader;

final class ChapterListCallback implements BookmarkLoader.BookmarkListener {
	final ComicReader reader;

	ChapterListCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onBookmarksLoaded(List<String> chapterIds) {
		this.reader.favoriteIds = chapterIds;
		this.reader.updateBookmarkButton();
	}
}
