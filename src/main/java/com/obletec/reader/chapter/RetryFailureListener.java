/*
 * Acts on the answer after a chapter request failed. Confirming resends the request when one is
 * held; with no request it calls removePreloading for the chapter. Declining also calls
 * removePreloading, clears downloadingChapterId when it names this chapter, and passes the chapter
 * id and message to the callback.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.callback.ResultCallback;

/** 重试确认监听：确认则重发请求，否则移除预加载并通知失败 */
final class RetryFailureListener implements ResultCallback {
    final ChapterLoader owner;
    final XmlPresenter request;
    final String chapterId;
    final ProgressReporter callback;
    final String message;

    RetryFailureListener(ChapterLoader owner, XmlPresenter request, String chapterId, ProgressReporter callback, String message) {
        this.owner = owner;
        this.request = request;
        this.chapterId = chapterId;
        this.callback = callback;
        this.message = message;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            if (request != null) {
                request.reSendRequest();
            } else {
                owner.removePreloading(chapterId);
            }
        } else {
            owner.removePreloading(chapterId);
            // The equals check leaves downloadingChapterId alone when it names a different
            // chapter.
            if (owner.downloadingChapterId != null && owner.downloadingChapterId.equals(chapterId)) {
                owner.downloadingChapterId = null;
            }
            if (callback != null) {
                callback.notifyString(chapterId, message);
            }
        }
    }
}
