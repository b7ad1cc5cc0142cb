/*
 * Click listener for a charge-page prompt dialog. A click only dismisses the dialog, leaving the
 * activity as it is.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 提示框关闭监听类
 */
final class ChargeDialogDismissListener implements CommonReaderDialog.DialogClickListener {
    final ProductChargeActivity activity;

    ChargeDialogDismissListener(ProductChargeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
    }
}
