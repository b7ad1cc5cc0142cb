/*
 * Handles the two buttons of a bar-code exchange dialog. Both buttons first ask the activity for a
 * fresh bar code, and confirm then also opens the recharge-amount screen.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.MiguMoneyBarCodeExchangeActivity;

public final class BarCodeDialogActionListener implements DialogHelper.DialogCallback {
    private MiguMoneyBarCodeExchangeActivity activity;

    public BarCodeDialogActionListener(final MiguMoneyBarCodeExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        MiguMoneyBarCodeExchangeActivity.callRequestBarCode(activity);
        Intent creditIntent = new Intent(MiguMoneyBarCodeExchangeActivity.getContext(activity), ChooseRechargeNumActivity.class);
        creditIntent.putExtra("idValue", MiguMoneyBarCodeExchangeActivity.getIdValue(activity));
        // The id value is passed on unchanged, and entrance_type is fixed at 7 for this entry
        // point.
        creditIntent.putExtra("entrance_type", 7);
        activity.startActivity(creditIntent);
    }

    @Override
    public final void onCancel() {
        MiguMoneyBarCodeExchangeActivity.callRequestBarCode(activity);
    }

}
