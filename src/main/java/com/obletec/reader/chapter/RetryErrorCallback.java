/*
 * Handles the outcome of the online fetch that ChapterRetryCallback starts after an offline read
 * fails. Success goes to notifyChapterLoaded with true. On failure the load finishes with this
 * attempt's message when the network is connected, or with the earlier offline error code when it
 * is not.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;

/** 重试错误处理 */
final class RetryErrorCallback implements ProgressReporter {
    final ChapterRetryCallback parent;
    final String errorCode;

    RetryErrorCallback(ChapterRetryCallback parent, String errorCode) {
        this.parent = parent;
        this.errorCode = errorCode;
    }

    @Override
    public final void notifyObject(Object data, String operationId) {
        parent.owner.notifyChapterLoaded(operationId, (ChapterInfo2Rsp) data, true);
    }

    @Override
    public final void notifyString(String operationId, String message) {
        try {
            // The first offline failure 102 of a book re-reads its download record once.
            if (!parent.owner.retryQueued && errorCode != null
                    && Integer.parseInt(errorCode) == 102) {
                parent.owner.refreshChapterCache(parent.owner.contentId);
                // Setting the flag keeps later 102 failures on the same loader from refreshing
                // again.
                parent.owner.retryQueued = true;
            }
        } catch (Exception e) {
            // A non-numeric error code throws NumberFormatException here, and the load is still
            // finished below.
            e.printStackTrace();
        }
        if (NetworkMonitor.getInstance().isConnected()) {
            parent.owner.notifyLoadFinished(operationId, true, message);
        } else {
            parent.owner.notifyLoadFinished(operationId, false, errorCode);
        }
    }
}
