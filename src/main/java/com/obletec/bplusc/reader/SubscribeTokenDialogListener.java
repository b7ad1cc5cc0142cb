/*
 * Dialog listener for a subscription result. Clicking dismisses the dialog and, when a response
 * was supplied, opens the account page with the token from getMiguToken, passing the charge
 * activity as the context.
 */
package com.obletec.bplusc.reader;

import android.content.Context;

import com.obletec.bplusc.presenter.model.pay.SubscribeContentRsp;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 订阅结果提示框监听类
 */
final class SubscribeTokenDialogListener implements CommonReaderDialog.DialogClickListener {
    final ProductChargeActivity activity;
    /**
     * Response captured at construction. When it is null, a click only dismisses the dialog.
     */
    final SubscribeContentRsp rsp;

    SubscribeTokenDialogListener(ProductChargeActivity activity, SubscribeContentRsp rsp) {
        super();
        this.activity = activity;
        this.rsp = rsp;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        if (this.rsp != null) {
            new StringBuilder("----gjl---- SubscibeContentRsp MiguToken = ").append(
                    this.rsp.getMiguToken());
            MiguLoginManager.getInstance().openAccountPage((Context) this.activity, this.rsp.getMiguToken());
        }
    }
}
