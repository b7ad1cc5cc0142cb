/*
 * Dialog callback that asks the bar-code exchange activity for a new bar code only when the dialog
 * is confirmed.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;

public final class BarCodeDialogDismissListener implements DialogHelper.DialogCallback {
    private MiguMoneyBarCodeExchangeActivity activity;

    public BarCodeDialogDismissListener(MiguMoneyBarCodeExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        MiguMoneyBarCodeExchangeActivity.callRequestBarCode(activity);
    }

    /**
     * Cancelling leaves the current bar code and anything already scheduled untouched.
     */
    @Override
    public final void onCancel() {
    }
}
