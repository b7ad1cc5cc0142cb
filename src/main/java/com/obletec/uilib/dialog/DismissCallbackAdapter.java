/*
 * Turns a LoadingDialog cancel into TimeoutDialogManager.dismiss, which also stops timeout polling
 * and fires the close listener.
 */
package com.obletec.uilib.dialog;

final class DismissCallbackAdapter implements LoadingDialog.LoadingCancelCallback {
    final TimeoutDialogManager owner;

    DismissCallbackAdapter(TimeoutDialogManager owner) {
        this.owner = owner;
    }
    @Override
    public final void onCancel() {
        owner.dismiss();
    }
}
