/*
 * Forwards a tap on the close icon to the dialog's listener as onCloseClick; the dialog stays open
 * unless the listener dismisses it.
 */
package app.pay.internal;

import android.view.View;

final class PrivacyCloseClickListener2 implements View.OnClickListener {
    private PrivacyDialog dialog;

    PrivacyCloseClickListener2(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        if (dialog.listener != null) {
            dialog.listener.onCloseClick();
            return;
        }
    }
}
