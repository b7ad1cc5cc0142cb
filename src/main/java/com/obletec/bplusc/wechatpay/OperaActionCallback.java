/*
 * Timeout dialog listener for WeChatOperaActivity: when the dialog's show callback fires, it calls
 * markSkipResult on the activity it holds.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class OperaActionCallback implements TimeoutDialogManager.ShowListener {
    final WeChatOperaActivity activity;

    OperaActionCallback(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        WeChatOperaActivity.markSkipResult(activity);
    }

}
