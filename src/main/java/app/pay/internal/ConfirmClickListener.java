/*
 * Confirm-button handler for DialogHelper.showTwoButtonDialog: it dismisses the dialog first, then
 * posts ConfirmRunnable through a Handler on the click's thread so onConfirm runs 200 ms later.
 */
package app.pay.internal;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

final class ConfirmClickListener
        implements View.OnClickListener {
    final DialogHelper.DialogCallback callback;
    private Dialog dialog;

    ConfirmClickListener(Dialog dialog, DialogHelper.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        new Handler().postDelayed(new ConfirmRunnable(this), 200L);
    }
}
