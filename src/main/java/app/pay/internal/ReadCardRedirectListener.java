/*
 * Click handler that opens RechargeByReadCardActivity, carrying over the current activity's id,
 * entrance, fee, transaction code and key, with payItemType fixed to "19".
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;

public final class ReadCardRedirectListener implements View.OnClickListener {
    private ChooseRechargeNumActivity activity;

    public ReadCardRedirectListener(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(ChooseRechargeNumActivity.getActivityContext(activity), RechargeByReadCardActivity.class);
        intent.putExtra("idValue", ChooseRechargeNumActivity.getIdValue(activity));
        intent.putExtra("entrance", ChooseRechargeNumActivity.getEntrance(activity));
        intent.putExtra("payItemType", "19");
        intent.putExtra("rechargeFee", ChooseRechargeNumActivity.getRechargeFee(activity));
        intent.putExtra("transactionCode", ChooseRechargeNumActivity.getTransactionCode(activity));
        intent.putExtra("privateKey", ChooseRechargeNumActivity.getPrivateKey(activity));
        // setFlags replaces any earlier flags, so it must come before addFlags; CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance of the target in the task, finishing the
        // activities above it and delivering this intent to onNewIntent instead of creating
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }
}
