/*
 * Click handler for UpgradeChoiceDialog's secondary button. It only dismisses the dialog when it
 * is showing and starts no upgrade.
 */
package app.pay.internal;

import android.view.View;

final class UpgradeChoiceDismissListener implements View.OnClickListener {
    private UpgradeChoiceDialog dialog;

    UpgradeChoiceDismissListener(UpgradeChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
