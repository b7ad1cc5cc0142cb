/*
 * Reports false to the SmsRemindDialog callback when the dialog is cancelled, as by the back key.
 */
package app.pay.internal;

import android.content.DialogInterface;

final class SmsRemindCancelListener implements DialogInterface.OnCancelListener {
    private SmsRemindDialog dialog;

    SmsRemindCancelListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (dialog.callback != null) {
            dialog.callback.callback(false);
        }
    }
}
