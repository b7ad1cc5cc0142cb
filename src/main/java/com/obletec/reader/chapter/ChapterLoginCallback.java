/*
 * Task run after a login step raised while ChapterLoader was loading a chapter. On execute it
 * resends the stored XmlPresenter request; with no request it only clears the chapter's preloading
 * mark. Cancel and error also clear preloading and report a code to the ProgressReporter. On each
 * path that does not resend, a tracking message with book, chapter, offset and code is logged when
 * isNetworkUnavailable holds for the chapter id.
 */
package com.obletec.reader.chapter;

import com.obletec.meb.ProgressReporter;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;

final class ChapterLoginCallback extends ReaderTask {

    private final ChapterLoader     outer;
    private final ProgressReporter  listener;
    private final XmlPresenter      request;
    private final String            chapterId;
    private final int               offset;
    /**
     * Code of the original response, which is logged and reported on cancel.
     */
    private final String            resultCode;

    ChapterLoginCallback(ChapterLoader loader, XmlPresenter presenter,
            String chapterId, int offset, String code,
            ProgressReporter listener) {
        super();
        this.outer      = loader;
        this.request    = presenter;
        this.chapterId  = chapterId;
        this.offset     = offset;
        this.resultCode = code;
        this.listener   = listener;
    }

    @Override
    public void execute() {
        // Resending reuses the original request object instead of building a new one.
        if (request != null) {
            request.reSendRequest();
        } else {
            outer.removePreloading(chapterId);
            if (outer.isNetworkUnavailable(chapterId)) {
                CMTrackLog.getInstance().logMessageSimple(
                        ReturnCodes.serviceCode10031,
                        "contentId = " + outer.contentId
                                + ", bookName = " + outer.bookName
                                + ", chapterId = " + chapterId
                                + ", offset = " + offset
                                + " , resultCode = " + resultCode
                                + ", exral = processGetChapterInfo2Result（...）login presenter = null");
            }
        }
    }

    @Override
    public void onCancel() {
        // The chapter id, not a result code, decides whether the tracking message is logged.
        if (outer.isNetworkUnavailable(chapterId)) {
            CMTrackLog.getInstance().logMessageSimple(
                    ReturnCodes.serviceCode10031,
                    "contentId = " + outer.contentId
                            + ", bookName = " + outer.bookName
                            + ", chapterId = " + chapterId
                            + ", offset = " + offset
                            + " , resultCode = " + resultCode
                            + ", exral = processGetChapterInfo2Result（...）loginCancel");
        }
        // Preloading is cleared on cancel whether or not the message was logged, and before the
        // listener hears of the failure.
        outer.removePreloading(chapterId);
        if (listener != null) {
            listener.notifyString(chapterId, resultCode);
        }
    }

    @Override
    public void onError(String errorCode) {
        // super.onError runs first; after that, the error code, not the original resultCode, is
        // logged and reported.
        super.onError(errorCode);
        if (outer.isNetworkUnavailable(chapterId)) {
            CMTrackLog.getInstance().logMessageSimple(
                    ReturnCodes.serviceCode10031,
                    "contentId = " + outer.contentId
                            + ", bookName = " + outer.bookName
                            + ", chapterId = " + chapterId
                            + ", offset = " + offset
                            + " , resultCode = " + errorCode
                            + ", exral = processGetChapterInfo2Result（...）loginFail");
        }
        outer.removePreloading(chapterId);
        if (listener != null) {
            listener.notifyString(chapterId, errorCode);
        }
    }
}
