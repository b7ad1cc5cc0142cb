package com.obletec.bplusc.presenter.pay;

import com.obletec.utils.net.RequestCallback;

/**
 * Reports the result of a payment to the server (NotifyTradeStatus).
 */
public class PayRequestPresenter extends NotifyTradeStatusPresenter {

    public PayRequestPresenter(RequestCallback callback) {
        super(callback);
    }
}
