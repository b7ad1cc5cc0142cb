/*
 * Dialog callback tied to the bar-code exchange activity whose confirm and cancel both do nothing,
 * so closing the dialog leaves the activity as it was.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;

public final class BarCodeDialogCallback implements DialogHelper.DialogCallback {
    private MiguMoneyBarCodeExchangeActivity activity;

    public BarCodeDialogCallback(MiguMoneyBarCodeExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
