/*
 * Resend hook for WeChatOperaActivity whose resendRequest takes no action, whatever continueWait
 * holds.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.utils.ResendListener;

final class OperaResendListener implements ResendListener {
    final WeChatOperaActivity activity;

    OperaResendListener(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean continueWait) {
    }
}
