/*
 * Shows the error dialog for a failed upgrade SMS request and is meant to run on the UI thread. It
 * reaches the context through the token listener, its click listener and the choice dialog. Codes
 * 103510 and 103511 show a SmsLimitDialog with smsCode; any other code shows a MessageDialog2 with
 * resultString.
 */
package app.pay.internal;

import org.json.JSONObject;

final class UpgradeResultRunnable implements Runnable {
    private JSONObject json;
    private int resultCode;
    private UpgradeTokenListener tokenListener;

    UpgradeResultRunnable(UpgradeTokenListener tokenListener, int resultCode, JSONObject json) {
        this.tokenListener = tokenListener;
        this.resultCode = resultCode;
        this.json = json;
    }

    @Override
    public final void run() {
        if (resultCode == 103510 || resultCode == 103511) {
            new SmsLimitDialog(tokenListener.clickListener.dialog.context, json
                .optString("smsCode")).show();
        } else {
            new MessageDialog2(tokenListener.clickListener.dialog.context,
                json.optString("resultString")).show();
        }
    }
}
