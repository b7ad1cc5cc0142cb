package com.obletec.bplusc.presenter.impl;

import com.obletec.bplusc.presenter.pay.QuerySignStatusPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks whether the user's Alipay account is signed for paying without a password (querySignStatus).
 */
public class AlipaySignPresenter extends QuerySignStatusPresenter {

    public AlipaySignPresenter(RequestCallback callback, Class<?> cls) {
        super(callback, cls);
    }
}
