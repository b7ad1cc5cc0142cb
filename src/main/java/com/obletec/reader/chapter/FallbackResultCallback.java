/*
 * Reports the outcome of the retry that FallbackChapterCallback starts, through that callback's
 * owner. An object goes to notifyChapterComplete and a message goes to notifyError.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 备用请求的结果回调 */
final class FallbackResultCallback implements ProgressReporter {
    final FallbackChapterCallback parent;

    FallbackResultCallback(FallbackChapterCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        parent.owner.notifyChapterComplete(operationId, (ChapterInfo2Rsp) data);
    }

    @Override
    public final void notifyString(String operationId, String message) {
        parent.owner.notifyError(operationId, message);
    }
}
