/*
 * Click handler for a ConfirmDialog's confirm button. It hides the dialog if it is showing, then
 * passes true to the dialog's callback when one is set.
 */
package app.pay.internal;

import android.view.View;

final class ConfirmOkListener implements View.OnClickListener {
    private ConfirmDialog dialog;

    ConfirmOkListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.callback != null) {
            dialog.callback.callback(true);
        }
    }
}
