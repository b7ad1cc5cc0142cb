/*
 * Cancel-button handler used by DialogHelper.showTwoButtonDialog: it runs the callback's onCancel
 * synchronously, then dismisses the dialog, so onCancel runs while the dialog is still showing.
 */
package app.pay.internal;

import android.app.Dialog;
import android.view.View;

final class CancelClickListener
        implements View.OnClickListener {
    private DialogHelper.DialogCallback callback;
    private Dialog dialog;

    CancelClickListener(DialogHelper.DialogCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        callback.onCancel();
        dialog.dismiss();
    }
}
