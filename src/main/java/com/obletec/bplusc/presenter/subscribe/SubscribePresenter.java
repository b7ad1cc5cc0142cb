package com.obletec.bplusc.presenter.subscribe;

import com.obletec.bplusc.presenter.pay.SubscribeContentPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Subscribes to content (subscribeContent).
 */
public class SubscribePresenter extends SubscribeContentPresenter {

    public SubscribePresenter(RequestCallback callback, Class<?> target) {
        super(callback, target);
    }
}
