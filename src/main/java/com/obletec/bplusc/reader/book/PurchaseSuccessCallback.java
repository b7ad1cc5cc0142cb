/*
 * Carries the context of a content subscription request. When the reply arrives, it passes that
 * context, with the returned resultCode and result, to the controller's
 * processSubscribeContentResult.
 */
package com.obletec.bplusc.reader.book;

import android.os.Bundle;

import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.common.model.reader.ContentProductInfo;
import com.obletec.utils.net.RequestCallback;

/**
 * 订阅请求回调
 */
final class PurchaseSuccessCallback extends RequestCallback
{
    final ReaderSubscribeController presenter;

    final SubscribeContent2Presenter subscribeListener;

    final ContentProductInfo productInfo;

    final String contentId;

    final int startIndex;

    final int count;

    PurchaseSuccessCallback(ReaderSubscribeController controller, SubscribeContent2Presenter subscribePresenter, ContentProductInfo contentProductInfo, String contentId, int startIndex, int count)
    {
        super();
        this.presenter = controller;
        this.subscribeListener = subscribePresenter;
        this.productInfo = contentProductInfo;
        this.contentId = contentId;
        this.startIndex = startIndex;
        this.count = count;
    }

    /**
     * Every reply reaching onSuccess is forwarded without checking its resultCode, so
     * processSubscribeContentResult decides what the code means; requestType and the Bundle are
     * not passed on.
     */
    @Override
    public final void onSuccess(int requestType, String resultCode, Object result, Bundle exra)
    {
        /**
         * 处理订阅返回结果
         */
        presenter.processSubscribeContentResult(this.subscribeListener, this.productInfo, this.contentId, resultCode, result, this.startIndex, this.count);
    }
}
