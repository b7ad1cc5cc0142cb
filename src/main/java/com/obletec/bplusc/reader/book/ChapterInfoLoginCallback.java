/*
 * Runs after a login prompt raised while fetching chapter info. execute resends the stored request
 * through the XmlPresenter. Cancel and error write a serviceCode10031 trace only when
 * ReaderSubscribeController.checkChapterCached returns true for the chapter id, then pass the
 * chapter id and a code to the controller's listener through onChapterUrl.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.reader.callback.ReaderTask;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.track.CMTrackLog;

/**
 * 登录回调
 */
final class ChapterInfoLoginCallback extends ReaderTask
{
    final ReaderSubscribeController presenter;

    final XmlPresenter requestHandler;

    final String chapterId;

    final int offset;

    final String resultCode;

    /**
     * contentId and bookName for the trace are read from the controller at log time, while the
     * chapter id, offset and result code are fixed here.
     */
    ChapterInfoLoginCallback(ReaderSubscribeController controller, XmlPresenter xmlPresenter, String chapterId, int offset, String resultCode)
    {
        super();
        this.presenter = controller;
        this.requestHandler = xmlPresenter;
        this.chapterId = chapterId;
        this.offset = offset;
        this.resultCode = resultCode;
    }

    @Override
    public final void execute()
    {
        // After login, the original request is repeated. With no handler, the case is only logged
        // and the listener is not notified.
        if (this.requestHandler != null)
        {
            this.requestHandler.reSendRequest();
        }
        else
        {
            if (ReaderSubscribeController.checkChapterCached(this.chapterId))
	        {
	             CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031, "contentId = " + this.presenter.contentId + ", bookName = " + this.presenter.bookName + ", chapterId = " + this.chapterId + ", offset = " + this.offset + " , resultCode = " + this.resultCode + ", exral = processGetChapterInfo2Result（...）login presenter = null");
	        }
        }
    }

    /**
     * A cancelled login reports the stored resultCode, so the listener sees the code held when
     * this callback was built.
     */
    @Override
    public final void onCancel()
    {
        if (ReaderSubscribeController.checkChapterCached(this.chapterId))
        {
             CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031, "contentId = " + this.presenter.contentId + ", bookName = " + this.presenter.bookName + ", chapterId = " + this.chapterId + ", offset = " + this.offset + " , resultCode = " + this.resultCode + ", exral = processGetChapterInfo2Result（...）loginCancel");
        }
        // With a null listener the outcome is only logged, or dropped entirely when the chapter
        // check fails.
        if (this.presenter.listener != null)
        {
            this.presenter.listener.onChapterUrl(this.chapterId, this.resultCode);
        }
    }

    /**
     * Unlike onCancel, the error text replaces the stored resultCode in both the trace and the
     * onChapterUrl call; super.onError runs first.
     */
    @Override
    public final void onError(String error)
    {
        super.onError(error);
        if (ReaderSubscribeController.checkChapterCached(this.chapterId))
        {
             CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10031, "contentId = " + this.presenter.contentId + ", bookName = " + this.presenter.bookName + ", chapterId = " + this.chapterId + ", offset = " + this.offset + " , resultCode = " + error + ", exral = processGetChapterInfo2Result（...）loginFail");
        }
        if (this.presenter.listener != null)
        {
            this.presenter.listener.onChapterUrl(this.chapterId, error);
        }
    }
}
