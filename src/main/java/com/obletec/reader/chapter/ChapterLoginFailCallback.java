/*
 * Task that ChapterRequestListener registers on return code 9009. Executing it repeats the
 * manager's last requestChapter with the stored book name, content id, chapter id, page index and
 * read mode. Cancel or error reports onRequestFailed, and an error also tracks label "9009".
 */
package com.obletec.reader.chapter;

import com.obletec.reader.callback.ReaderTask;
import com.obletec.utils.analytics.PerformanceTracker;

final class ChapterLoginFailCallback extends ReaderTask {

    private final ChapterRequestManager outer;
    private final String                chapterId;

    ChapterLoginFailCallback(ChapterRequestManager manager, String chapterId) {
        super();
        this.outer      = manager;
        this.chapterId  = chapterId;
    }

    @Override
    public void execute() {
        // After clear() the ids are null, so a late execute retries nothing.
        if (outer.contentId != null && outer.chapterId != null) {
            outer.requestChapter(outer.bookName, outer.contentId,
                    outer.chapterId, outer.pageIndex, outer.readMode);
        }
    }

    @Override
    public void onCancel() {
        if (outer.callback != null) {
            outer.callback.onRequestFailed();
        }
    }

    @Override
    public void onError(String errorCode) {
        super.onError(errorCode);
        PerformanceTracker.trackEventWithLabel(outer.context,
                "successRate_book_online", "9009");
        if (outer.callback != null) {
            outer.callback.onRequestFailed();
        }
    }
}
