/*
 * Runnable that reports a loaded chapter to ChapterLoader's fileBaseFlag, always flagged as coming
 * from cache. fileBaseFlag is read when run() executes, so a hook cleared in the meantime makes
 * the run a no-op.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

final class NotifyChapterCompleteRunnable implements Runnable {

    private final ChapterLoader     outer;
    private final String            contentId;
    private final ChapterInfo2Rsp   chapterInfo;
    private final boolean           fromCache;

    NotifyChapterCompleteRunnable(ChapterLoader loader, String contentId,
            ChapterInfo2Rsp info) {
        this.outer      = loader;
        this.contentId  = contentId;
        this.chapterInfo = info;
        // Fixed to true, unlike NotifyChapterLoadedRunnable, which takes the flag as an argument.
        this.fromCache  = true;
    }

    @Override
    public void run() {
        if (outer.fileBaseFlag != null) {
            outer.fileBaseFlag.onChapterLoaded(contentId, chapterInfo, fromCache);
        }
    }
}
