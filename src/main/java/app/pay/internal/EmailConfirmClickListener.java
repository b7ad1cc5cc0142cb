/*
 * Confirm handler for showEmailDialog: dismisses the dialog, then posts EmailConfirmRunnable to
 * call onConfirm 200 ms later; callback is package-visible so that runnable can read it.
 */
package app.pay.internal;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

final class EmailConfirmClickListener
        implements View.OnClickListener {
    private Dialog dialog;
    final DialogHelper.DialogCallback callback;

    EmailConfirmClickListener(Dialog dialog, DialogHelper.DialogCallback callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        new Handler().postDelayed(new EmailConfirmRunnable(this), 200L);
    }
}
