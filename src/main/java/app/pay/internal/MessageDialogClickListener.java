/*
 * Handles the lone button of MessageDialog2: it dismisses the dialog if it is showing, then runs
 * its callback when one is set.
 */
package app.pay.internal;

import android.view.View;

final class MessageDialogClickListener implements View.OnClickListener {
    private MessageDialog2 dialog;

    MessageDialogClickListener(MessageDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.callback != null) {
            dialog.callback.callback();
        }
    }
}
