/*
 * Retry callback for the charge page. A true resend flag sends the charge request again, while
 * false does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.utils.ResendListener;

/**
 * 重试的请求监听类
 */
final class ChargeRetryListener implements ResendListener {
    final ProductChargeActivity activity;

    ChargeRetryListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean resend) {
        if (resend) {
            this.activity.sendChargeRequest();
        }
    }
}
