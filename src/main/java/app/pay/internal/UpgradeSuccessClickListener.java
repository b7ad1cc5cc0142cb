/*
 * Confirm handler of UpgradeSuccessDialog. It dismisses the dialog when it is showing, then runs
 * the dialog's callback if one was set before the tap.
 */
package app.pay.internal;

import android.view.View;

final class UpgradeSuccessClickListener implements View.OnClickListener {

    private UpgradeSuccessDialog dialog;

    UpgradeSuccessClickListener(UpgradeSuccessDialog dialog) {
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
