/*
 * Receives chapter content for ChapterLoader. An object is passed to notifyChapter with the flag
 * false. A failure drops its message and calls loadNextChapter again for the stored chapter info,
 * with a FallbackResultCallback to report the outcome.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节内容回调，失败时改用 fetchFallbackChapter 重新获取 */
final class FallbackChapterCallback implements ProgressReporter {
    final ChapterLoader owner;
    final ChapterInfo2Rsp chapterInfo;

    FallbackChapterCallback(ChapterLoader owner, ChapterInfo2Rsp chapterInfo) {
        this.owner = owner;
        this.chapterInfo = chapterInfo;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        owner.notifyChapter(operationId, (ChapterInfo2Rsp) data, false);
    }

    @Override
    public final void notifyString(String operationId, String message) {
        owner.loadNextChapter(chapterInfo, new FallbackResultCallback(this));
    }
}
