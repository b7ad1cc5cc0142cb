package com.obletec.bplusc.reader.book.chapter;

import com.obletec.reader.ui.chapterlist.ChapterListCache;

/**
 * Whether a book's chapter list is stored on this device, so that its chapter list opens
 * without the network.
 */
public final class ChapterCache {
	private ChapterCache() {
	}

	public static boolean hasLocalChapterList(String contentId) {
		return ChapterListCache.hasChapterList(contentId);
	}
}
