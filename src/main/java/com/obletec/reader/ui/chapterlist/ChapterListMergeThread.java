/*
 * Runs after chapterList grows and keeps its cache entry only when the counted chapters equal the
 * owner's loadedOffset.
 */
package com.obletec.reader.ui.chapterlist;

/**
 * 合并后的目录章节数与已下载的一致时缓存起来，否则删除缓存。
 */
final class ChapterListMergeThread extends Thread {
    final ChapterListLoader owner;
    ChapterListMergeThread (ChapterListLoader source) {
        owner = source;
    }
    public final void run() {
        // For example, 2400 counted chapters against a loadedOffset of 2500 delete the entry.
        int size = ChapterListLoader.countChapters(owner.chapterList);
        if (size != owner.loadedOffset) {
            // 合并完如果安下载完的章节对不上，就不缓存了。
            ChapterListCache.getInstance().deleteChapterList(owner.contentId);
        } else {
            ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
        }
    }
}
