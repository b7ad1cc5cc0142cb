package com.obletec.bplusc.presenter;

import com.obletec.bplusc.presenter.payment.PaymentRequestPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * Asks for the part of a content that the reader's next page shows (getPartContent).
 */
public class PageRequest extends PaymentRequestPresenter {

    public PageRequest(RequestCallback callback) {
        super(callback);
    }
}
