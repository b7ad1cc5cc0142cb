/*
 * Forwards a tap on the privacy policy link to the dialog's listener as onPrivacyPolicyClick; the
 * dialog itself stays open.
 */
package app.pay.internal;

import android.view.View;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    private PrivacyDialog dialog;

    PrivacyPolicyClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        if (dialog.listener != null) {
            dialog.listener.onPrivacyPolicyClick();
            return;
        }
    }
}
