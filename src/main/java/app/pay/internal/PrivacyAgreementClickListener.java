/*
 * Forwards a tap on the user agreement link to the dialog's listener as onUserAgreementClick; the
 * dialog itself stays open.
 */
package app.pay.internal;

import android.view.View;

final class PrivacyAgreementClickListener implements View.OnClickListener {
    private PrivacyDialog dialog;

    PrivacyAgreementClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        if (dialog.listener != null) {
            dialog.listener.onUserAgreementClick();
            return;
        }
    }
}
