/*
 * Decides what happens after an invalid-token prompt. When the user logged in and a
 * SubscribeContent2Presenter is present, its request is sent again. In every other case a
 * serviceCode10033 trace is written if ReaderSubscribeController.checkChapterCached returns true
 * for the chapter, and ReaderSubscribeController.notifyResult reports the stored resultCode.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ResendListener;
import com.obletec.utils.track.CMTrackLog;

/**
 * 无效token 回调
 */
final class InvalidTokenCallback implements ResendListener
{
    final ReaderSubscribeController presenter;

    final SubscribeContent2Presenter loader;

    final String chapterId;

    final String resultCode;

    /**
     * resultCode is stored so the failure path can report it unchanged.
     */
    InvalidTokenCallback(ReaderSubscribeController controller, SubscribeContent2Presenter subscribePresenter, String chapterId, String resultCode)
    {
        this.presenter = controller;
        this.loader = subscribePresenter;
        this.chapterId = chapterId;
        this.resultCode = resultCode;
    }

    /**
     * A false userLogin and a missing loader lead to the same trace and notifyResult call, so each
     * invocation ends in either a resend or a reported result.
     */
    @Override
    public final void resendRequest(boolean userLogin)
    {
        if (userLogin)
        {
        	
            /**
             * 重新发送请求
             */
            if (this.loader != null)
            {
                this.loader.reSendRequest();
            }
            else
            {
                if (ReaderSubscribeController.checkChapterCached(this.chapterId))
                {
                    CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10033, "contentId = " + this.presenter.contentId + ", bookName = " + this.presenter.bookName + ", chapterId = " + this.chapterId + " , resultCode = " + this.resultCode + ", exral = processInvalidToken（...)");
                }
                /**
                 * 处理登陆以及订阅失败
                 */
                ReaderSubscribeController.notifyResult(this.presenter, this.resultCode, this.chapterId);
            }
        }
        else
        {
            if (ReaderSubscribeController.checkChapterCached(this.chapterId))
            {
                CMTrackLog.getInstance().logMessageSimple(ReturnCodes.serviceCode10033, "contentId = " + this.presenter.contentId + ", bookName = " + this.presenter.bookName + ", chapterId = " + this.chapterId + " , resultCode = " + this.resultCode + ", exral = processInvalidToken（...)");
            }
          
            /**
             * 处理登陆以及订阅失败
             */
            ReaderSubscribeController.notifyResult(this.presenter, this.resultCode, this.chapterId);
        }
    }
}
