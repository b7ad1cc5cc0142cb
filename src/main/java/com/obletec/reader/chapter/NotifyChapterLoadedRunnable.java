/*
 * Runnable that forwards a chapter result, with the caller's fromCache flag, to ChapterLoader's
 * fileBaseFlag.onChapterLoaded. The hook is read only when run() executes, so one cleared between
 * posting and running turns the run into a no-op.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

final class NotifyChapterLoadedRunnable implements Runnable {

    private final ChapterLoader         outer;
    private final String                contentId;
    private final ChapterInfo2Rsp       chapterInfo;
    private final boolean               fromCache;

    NotifyChapterLoadedRunnable(ChapterLoader loader, String contentId,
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
