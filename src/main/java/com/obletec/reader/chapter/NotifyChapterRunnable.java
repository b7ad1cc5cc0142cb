/*
 * Runnable that carries a content id, chapter info and cache flag to ChapterLoader's
 * fileBaseFlag.onChapterLoaded, just as NotifyChapterLoadedRunnable does. fileBaseFlag is checked
 * at run time, and a null hook drops the result.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

final class NotifyChapterRunnable implements Runnable {

    private final ChapterLoader     outer;
    private final String            contentId;
    private final ChapterInfo2Rsp   chapterInfo;
    private final boolean           fromCache;

    NotifyChapterRunnable(ChapterLoader loader, String contentId,
            ChapterInfo2Rsp info, boolean fromCache) {
        this.outer      = loader;
        this.contentId  = contentId;
        this.chapterInfo = info;
        this.fromCache  = fromCache;
    }

    @Override
    public void run() {
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onChapterLoaded(contentId, chapterInfo, fromCache);
        }
    }
}
