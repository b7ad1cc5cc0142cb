/*
 * Click handler for UpgradeFailDialog's button. It dismisses the dialog when it is showing and
 * does nothing else.
 */
package app.pay.internal;

import android.view.View;

final class UpgradeFailDismissListener implements View.OnClickListener {
    private UpgradeFailDialog dialog;

    UpgradeFailDismissListener(UpgradeFailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
