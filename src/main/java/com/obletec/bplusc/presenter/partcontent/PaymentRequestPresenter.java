package com.obletec.bplusc.presenter.partcontent;

import com.obletec.utils.net.RequestCallback;

/**
 * Asks for the part of a content that is read next (getPartContent), as payment.PaymentRequestPresenter does.
 */
public class PaymentRequestPresenter extends com.obletec.bplusc.presenter.payment.PaymentRequestPresenter {

    public PaymentRequestPresenter(RequestCallback callback) {
        super(callback);
    }
}
