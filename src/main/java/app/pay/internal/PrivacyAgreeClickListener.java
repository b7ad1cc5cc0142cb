/*
 * Forwards a tap on the agree button to the dialog's listener as onAgreeClick; the dialog stays
 * open unless the listener closes it.
 */
package app.pay.internal;

import android.view.View;

final class PrivacyAgreeClickListener implements View.OnClickListener {
    private PrivacyDialog dialog;

    PrivacyAgreeClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        if (dialog.listener != null) {
            dialog.listener.onAgreeClick();
            return;
        }
    }
}
