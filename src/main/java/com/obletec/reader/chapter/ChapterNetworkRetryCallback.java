/*
 * Result callback that ChapterRequestListener registers on return code 7071. Success repeats the
 * manager's last chapter request. Failure may show a network error toast, tracks label "7071" and
 * reports onRequestFailed. With a null context nothing happens.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.R;
import com.obletec.reader.callback.ResultCallback;
import com.obletec.utils.MainRouter;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.PerformanceTracker;

final class ChapterNetworkRetryCallback implements ResultCallback {

    private final ChapterRequestManager outer;
    private final String                chapterId;

    ChapterNetworkRetryCallback(ChapterRequestManager manager, String chapterId) {
        this.outer      = manager;
        this.chapterId  = chapterId;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (outer.context != null) {
            if (isSuccess) {
                // After clear() the ids are null, so a late success sends no request.
                if (outer.contentId != null && outer.chapterId != null) {
                    outer.requestChapter(outer.bookName, outer.contentId,
                            outer.chapterId, outer.pageIndex, outer.readMode);
                }
            } else {
                // The toast appears only when MainRouter.isReAuthFail returns true; tracking and
                // the failure callback happen either way.
                if (MainRouter.isReAuthFail(outer.context)) {
                    ToastUtil.showToast(outer.context,
                            outer.context.getString(R.string.network_error_hint));
                }
                PerformanceTracker.trackEventWithLabel(outer.context,
                        "successRate_book_online", "7071");
                if (outer.callback != null) {
                    outer.callback.onRequestFailed();
                }
            }
        }
    }
}
