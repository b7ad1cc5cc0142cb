/*
 * Receives the reply to an automatic chapter subscription request and hands it to
 * ReaderSubscribeController.processAutoSubscribeResult, together with the controller, subscribe
 * presenter, chapter info, order type and page range captured when the request was made.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.utils.net.RequestCallback;

/**
 * 自动订阅请求回调类
 */
final class AutoSubscribeCallback extends RequestCallback
{
    final ReaderSubscribeController presenter;

    final String chapterId;

    final SubscribeContent2Presenter listener;

    final ChapterInfo2Rsp chapterInfo;

    final String orderType;

    final int startPage;

    final int endPage;

    /**
     * Each argument is kept in a final field, so the reply handler can later be called with the
     * same request context.
     */
    AutoSubscribeCallback(ReaderSubscribeController controller, String chapterId, SubscribeContent2Presenter subscribePresenter, ChapterInfo2Rsp chapterInfo2Rsp, String orderType, int startPage, int endPage)
    {
        super();
        this.presenter = controller;
        this.chapterId = chapterId;
        this.listener = subscribePresenter;
        this.chapterInfo = chapterInfo2Rsp;
        this.orderType = orderType;
        this.startPage = startPage;
        this.endPage = endPage;
    }

    /**
     * Only resultCode and result come from the reply; requestType and the Bundle are not passed
     * on, and everything else forwarded comes from the fields set in the constructor.
     */
    @Override
    public final void onSuccess(int requestType, String resultCode, Object result, Bundle exra)
    {
    	 StringBuilder sBuilder = new StringBuilder();
    	 sBuilder.append("doAutoSubscribeChapterRemainPage  ----------");
    	 sBuilder.append(">handleResult:resultCode=")
            .append(resultCode)
            .append(",requestType=")
            .append(requestType)
            .append(",chapterId=")
            .append(chapterId);
    	 
    	/**
    	 * 处理章节订阅返回结果
    	 */
    	ReaderSubscribeController.processAutoSubscribeResult(this.presenter,this.listener,this.chapterInfo,this.chapterId,this.orderType,resultCode,result,this.startPage,this.endPage);

    	 
    }
}
