package com.obletec.bplusc.presenter.charge;

import com.obletec.utils.net.RequestCallback;

/**
 * Orders content (subscribeContent4), as order.ContentRequestPresenter does.
 */
public class ContentRequestPresenter extends com.obletec.bplusc.presenter.order.ContentRequestPresenter {

    public ContentRequestPresenter(RequestCallback callback) {
        super(callback);
    }
}
