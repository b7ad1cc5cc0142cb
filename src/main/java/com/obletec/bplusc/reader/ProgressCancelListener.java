package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * Cancel of BindPaymentNumber's loading dialog: every later answer is then taken as handled.
 */
class ProgressCancelListener implements LoadingDialog.LoadingCancelCallback {

    private final BindPaymentNumber activity;

    ProgressCancelListener(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        BindPaymentNumber.markRequestCanceled(activity);
    }
}
