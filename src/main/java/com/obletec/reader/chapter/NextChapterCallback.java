/*
 * Starts preloading the next chapter after a request succeeds. It uses the chapter info fixed at
 * construction, not the delivered data, and does nothing when that info has no next chapter id.
 * Failure messages are ignored.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 成功后若存在下一章则加载下一章 */
final class NextChapterCallback implements ProgressReporter {
    final ChapterLoader owner;
    final ChapterInfo2Rsp chapterInfo;

    NextChapterCallback(ChapterLoader owner, ChapterInfo2Rsp chapterInfo) {
        this.owner = owner;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        if (chapterInfo.getNextChapterID() != null) {
            owner.startPreloadNextChapter(chapterInfo);
        }
    }

    @Override
    public final void notifyString(String operationId, String message) {
    }
}
