/*
 * Handles the login outcome after a chapter reload request required login. Success resends the
 * stored XmlPresenter request. Failure clears the chapter's preloading mark, may log a tracking
 * message, and reports the original result code to the ProgressReporter.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.callback.ResultCallback;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;

final class ReloadLoginCallback implements ResultCallback {

    private final ChapterLoader     outer;
    private final ProgressReporter  listener;
    private final XmlPresenter      request;
    private final String            chapterId;
    private final String            resultCode;

    ReloadLoginCallback(ChapterLoader loader, XmlPresenter presenter,
            String chapterId, String code, ProgressReporter listener) {
        this.outer      = loader;
        this.request    = presenter;
        this.chapterId  = chapterId;
        this.resultCode = code;
        this.listener   = listener;
    }

    @Override
    public void onResult(boolean isSuccess) {
        if (isSuccess) {
            // On success nothing is reported here; the resent request produces its own result.
            request.reSendRequest();
        } else {
            outer.removePreloading(chapterId);
            // Whether the message is logged depends on isNetworkUnavailable for the chapter id;
            // the offset is always logged as 0 for reloads.
            if (outer.isNetworkUnavailable(chapterId)) {
                CMTrackLog.getInstance().logMessageSimple(
                        ReturnCodes.serviceCode10031,
                        "contentId = " + outer.contentId
                                + ", bookName = " + outer.bookName
                                + ", chapterId = " + chapterId
                                + ", offset = 0"
                                + " , resultCode = " + resultCode
                                + ", exral = processGetReloadChapterInfoResult（...）");
            }
            // Preloading was already cleared above whether or not a listener exists to be told.
            if (listener != null) {
                listener.notifyString(chapterId, resultCode);
            }
        }
    }
}
