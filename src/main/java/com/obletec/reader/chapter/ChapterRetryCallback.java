/*
 * Handles the offline read of a chapter for ChapterLoader. An object goes to notifyChapterLoaded
 * with the flag false. A failure starts getChapterInfo2 again with the stored request type, retry
 * count and auto-retry flag unchanged.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 章节请求回调，失败时通过 requestWithRetry 再次请求 */
final class ChapterRetryCallback implements ProgressReporter {
    final ChapterLoader owner;
    final int requestType;
    final int retryCount;
    final boolean isAutoRetry;

    ChapterRetryCallback(ChapterLoader owner, int requestType, int retryCount, boolean isAutoRetry) {
        this.owner = owner;
        this.requestType = requestType;
        this.retryCount = retryCount;
        this.isAutoRetry = isAutoRetry;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        owner.notifyChapterLoaded(operationId, (ChapterInfo2Rsp) data, false);
    }

    /**
     * This failure's message travels into RetryErrorCallback as its error code. There a value of
     * 102 can trigger a one-time cache refresh.
     */
    @Override
    public final void notifyString(String operationId, String message) {
        // The offline read failed: the chapter is fetched online instead.
        owner.getChapterInfo2(operationId, requestType, retryCount, isAutoRetry, true,
                new RetryErrorCallback(this, message));
    }
}
