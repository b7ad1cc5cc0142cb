/*
 * Android Handler that passes every message it receives, after the base handling, to
 * WeChatOperaActivity.handleResult on the looper thread it was built on.
 */
package com.obletec.bplusc.wechatpay;

import android.os.Handler;
import android.os.Message;

final class OperaMessageHandler extends Handler {
    final WeChatOperaActivity activity;

    OperaMessageHandler(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.handleResult(msg);
    }
}
