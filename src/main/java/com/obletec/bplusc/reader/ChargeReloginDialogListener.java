/*
 * Confirm listener for a charge-page dialog. The dialog is dismissed first, and then the
 * activity's handleDialogConfirm runs.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 提示框确认监听类
 */
final class ChargeReloginDialogListener implements CommonReaderDialog.DialogClickListener {
    final ProductChargeActivity activity;

    ChargeReloginDialogListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        this.activity.handleDialogConfirm();
    }
}
