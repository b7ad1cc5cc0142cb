/*
 * Acts on the answer to a retry prompt for a chapter request. Confirming resends the same request.
 * Declining tells the callback of the failure, with a null operation id and the chapter id as the
 * message. It then destroys the loader's nextChapterQuery and clears the field.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.callback.ResultCallback;

/** 确认重试监听 */
final class ConfirmRetryListener implements ResultCallback {
    final ChapterLoader owner;
    final XmlPresenter request;
    final ProgressReporter callback;
    final String chapterId;

    ConfirmRetryListener(ChapterLoader owner, XmlPresenter request, ProgressReporter callback, String chapterId) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
        this.chapterId = chapterId;
    }

    @Override
    public final void onResult(boolean confirmed) {
        if (confirmed) {
            request.reSendRequest();
        } else {
            if (callback != null) {
                callback.notifyString(null, chapterId);
            }
            if (owner.nextChapterQuery != null) {
                owner.nextChapterQuery.destroy();
                owner.nextChapterQuery = null;
            }
        }
    }
}
