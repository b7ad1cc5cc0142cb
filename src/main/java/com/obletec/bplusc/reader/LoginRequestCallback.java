package com.obletec.bplusc.reader;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**
 * Answers of BindPaymentNumber's two presenters (33: the SMS code, 34: the bind). The result code
 * comes in the url slot. The shared codes are handled first; the rest goes to the request's own
 * result handler.
 */
class LoginRequestCallback extends RequestCallback {

    static final int REQUEST_VERIFY_CODE = 33;
    static final int REQUEST_BIND = 34;

    private final BindPaymentNumber activity;

    LoginRequestCallback(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int id, String code, Object cookie, Bundle args) {
        handle(id, code);
    }

    @Override
    public void onFailure(int id, String code, Object cookie, Bundle args) {
        handle(id, code);
    }

    private void handle(int id, String code) {
        if (activity.isFinishing() || BindPaymentNumber.handleCommonError(activity, code, id)) {
            return;
        }
        if (id == REQUEST_VERIFY_CODE) {
            BindPaymentNumber.handleVerifyCodeResult(activity, code);
        } else if (id == REQUEST_BIND) {
            BindPaymentNumber.handleBindResult(activity, code);
        }
    }
}
