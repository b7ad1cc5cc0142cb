package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

/**
 * Retry of BindPaymentNumber's network error dialog: sends the request of the given type again.
 */
class ErrorDialogListener implements ResendListener {

    private final BindPaymentNumber activity;
    private final int requestType;

    ErrorDialogListener(BindPaymentNumber activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void resendRequest(boolean isVisible) {
        if (activity.isFinishing()) {
            return;
        }
        if (requestType == LoginRequestCallback.REQUEST_VERIFY_CODE) {
            activity.sendAction("getSMSVerifyCode");
        } else if (requestType == LoginRequestCallback.REQUEST_BIND) {
            activity.sendAction("bindPayMsisdn");
        }
    }
}
