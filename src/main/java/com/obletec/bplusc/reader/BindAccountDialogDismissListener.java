package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * The user backed out of the bind page's loading dialog: the answer of the pending request is
 * dropped (handleResponse and handleMessageResult then only clear the flag).
 */
final class BindAccountDialogDismissListener implements LoadingDialog.LoadingCancelCallback {
    final BindAccountActivity activity;

    BindAccountDialogDismissListener(BindAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.suppressResult = true;
    }
}
