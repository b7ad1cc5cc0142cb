package com.obletec.bplusc.reader.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * The button of the "shared" dialog: closes the dialog and the screen behind it.
 */
final class ShareDialogConfirmListener implements CommonReaderDialog.DialogClickListener {

    final ShareSuccessDialog activity;

    ShareDialogConfirmListener(ShareSuccessDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(CommonReaderDialog dialog) {
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        activity.finish();
    }
}
