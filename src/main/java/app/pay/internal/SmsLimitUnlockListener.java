/*
 * Dismisses SmsLimitDialog, then, if it has a phone number, opens an SMS compose screen addressed
 * to that number with the body preset to "YC". The dialog must be built with an Activity context,
 * because this intent carries no new-task flag.
 */
package app.pay.internal;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SmsLimitUnlockListener implements View.OnClickListener {
    private SmsLimitDialog dialog;

    SmsLimitUnlockListener(SmsLimitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog.hasPhoneNumber) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + dialog.phoneNumber));
            intent.putExtra("sms_body", "YC");
            dialog.context.startActivity(intent);
        }
    }
}
