/*
 * Forwards chapter info results to ChapterLoader. An object is cast to ChapterInfo2Rsp and passed
 * to notifyChapterComplete. A string message is reported through notifyError.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节元信息加载回调 */
final class ChapterInfoCallback implements ProgressReporter {
    final ChapterLoader owner;

    ChapterInfoCallback(ChapterLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        owner.notifyChapterComplete(operationId, (ChapterInfo2Rsp) data);
    }

    @Override
    public final void notifyString(String operationId, String message) {
        owner.notifyError(operationId, message);
    }
}
