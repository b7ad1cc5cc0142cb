/*
 * Dialog button listener whose click only dismisses the dialog it is given, leaving the
 * WeChatOperaActivity page open.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 实现取消按钮的监听类
 *
 */
final class OperaDismissClickListener implements CommonReaderDialog.DialogClickListener {
    final WeChatOperaActivity activity;

    OperaDismissClickListener(WeChatOperaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
