package com.obletec.bplusc.presenter.content;

import com.obletec.bplusc.presenter.pay.SubscribeContent2Presenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Fetches the content of a book from a page and offset (subscribeContent2); the callback may be
 * given when the request is made.
 */
public class GetContentPresenter extends SubscribeContent2Presenter {

    public GetContentPresenter(RequestCallback callback) {
        super(callback);
    }

    public void setCallback(RequestCallback callback) {
        mRequestResultListener = callback;
    }
}
