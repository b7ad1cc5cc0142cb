/*
 * Confirms SmsRemindDialog: dismisses it and saves "smsremind" as "true" when the box is ticked,
 * so getSmsRemind returns that later. Then it reports true.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migusso.sdk.util.SpUtils;

final class SmsRemindConfirmListener implements View.OnClickListener {
    private SmsRemindDialog dialog;

    SmsRemindConfirmListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.smsRemindChecked) {
            SpUtils.save2Sp(dialog.context, "smsremind", "true");
        }
        if (dialog.callback != null) {
            dialog.callback.callback(true);
        }
    }
}
