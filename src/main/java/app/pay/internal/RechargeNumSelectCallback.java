/*
 * Dialog callback on the cashier that either sends the user to pick a recharge number or
 * optionally refreshes user info. Confirm starts ChooseRechargeNumActivity for a result, passing
 * the id value, entrance type 1, and the transaction code and private key from AppConfig.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class RechargeNumSelectCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    private boolean refreshOnCancel;

    public RechargeNumSelectCallback(UnionPayCashierActivity activity, boolean refreshOnCancel) {
        this.activity = activity;
        this.refreshOnCancel = refreshOnCancel;
    }

    @Override
    public final void onConfirm() {
        Intent rechargeNumList = new Intent(
                UnionPayCashierActivity.getCashierContext(activity),
                ChooseRechargeNumActivity.class);
        rechargeNumList
                .putExtra("idValue", UnionPayCashierActivity.getIdValue(activity));
        rechargeNumList.putExtra("entrance_type", 1);
        rechargeNumList.putExtra("transactionCode",
                AppConfig.getInstance().transactionCode);
        rechargeNumList.putExtra("privateKey",
                AppConfig.getInstance().privateKey);
        // The activity itself starts the screen for a result, so the reply reaches that activity's
        // onActivityResult with request code 1.
        activity.startActivityForResult(rechargeNumList, 1);
    }

    @Override
    public final void onCancel() {
        // When the flag given at construction is false, cancel does nothing and the "MGB" user
        // info is not queried again.
        if (this.refreshOnCancel) {
            UnionPayCashierActivity.queryUserInfoFor(activity, "MGB");
        }
    }

}
