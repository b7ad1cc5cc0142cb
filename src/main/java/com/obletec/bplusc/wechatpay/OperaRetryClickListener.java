/*
 * Retry button listener for WeChatOperaActivity: it dismisses the dialog, turns off clicks on
 * operaView and then calls requestUnsign again, so the view cannot start a second request in the
 * meantime.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 实现重试按钮的监听类
 *
 *
 */
final class OperaRetryClickListener implements CommonReaderDialog.DialogClickListener {
    final WeChatOperaActivity activity;

    OperaRetryClickListener(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        activity.operaView.setClickable(false);
        activity.requestUnsign();
    }
}
