/*
 * Background thread that syncs the chapter cache: if counting owner.chapterList gives loadedOffset
 * it saves the list under contentId, otherwise it deletes that cache entry.
 */
package com.obletec.reader.ui.chapterlist;

final class ChapterFetchThread extends Thread {
	final ChapterListLoader owner;

	ChapterFetchThread(ChapterListLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int chapterNum = ChapterListLoader.countChapters(owner.chapterList);
		if (chapterNum != owner.loadedOffset) {
			ChapterListCache.getInstance().deleteChapterList(owner.contentId);
		} else {
			ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);	
		}
	}
}
