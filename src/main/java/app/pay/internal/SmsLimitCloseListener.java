/*
 * Closes SmsLimitDialog from its close button, dismissing only when it is showing; it runs no
 * callback.
 */
package app.pay.internal;

import android.view.View;

final class SmsLimitCloseListener implements View.OnClickListener {
    private SmsLimitDialog dialog;

    SmsLimitCloseListener(SmsLimitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
