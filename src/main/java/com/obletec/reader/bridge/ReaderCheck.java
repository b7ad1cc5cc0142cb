/*
 * Decides whether a chapter may be read by checking two caches in turn: the product-aware chapter
 * cache first, then the cache manager keyed only by content id and checksum.
 */
package com.obletec.reader.bridge;

import com.obletec.reader.cache.ChapterCacheManager;
import com.obletec.reader.chapter.ChapterCache;

public final class ReaderCheck {

	public static boolean isAllowed(String productId, String contentId, String checksum){

		if (ChapterCache.isChapterCached(productId, contentId, checksum)) {
			return true;
		}
		if (ChapterCacheManager.hasChapterCache(contentId, checksum)) {
			return true;
		}
		return false;
	}

}
