/*
 * Handles the cancel button of SmsRemindDialog: dismisses it if showing, then reports false.
 * Dismissing this way does not also fire the cancel listener.
 */
package app.pay.internal;

import android.view.View;

final class SmsRemindDismissListener implements View.OnClickListener {
    private SmsRemindDialog dialog;

    SmsRemindDismissListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.callback != null) {
            dialog.callback.callback(false);
        }
    }
}
