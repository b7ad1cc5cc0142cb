/*
 * Dialog callback for choosing a recharge number. Confirm opens the recharge-number screen for a
 * result under request code 1. Cancel starts a user-info query for "MGB" payment, but only when
 * the flag given at construction is set.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 选择充值号码操作
 */
public final class ChooseRechargeNumAction implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;
    private boolean migumoneyEnabled;

    public ChooseRechargeNumAction(UnionPayPopupCashierActivity activity, boolean migumoneyEnabled) {
        this.activity = activity;
        this.migumoneyEnabled = migumoneyEnabled;
    }

    @Override
    public final void onConfirm() {
        Intent intent = new Intent(UnionPayPopupCashierActivity.getContext(activity), ChooseRechargeNumActivity.class);
        intent.putExtra("idValue", UnionPayPopupCashierActivity.getIdValue(activity));
        intent.putExtra("entrance_type", 1);
        intent.putExtra("transactionCode", AppConfig.getInstance().transactionCode);
        intent.putExtra("privateKey", AppConfig.getInstance().privateKey);
        // The reply returns to the cashier activity's result handling under request code 1, so
        // that handling must use the same code.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void onCancel() {
        if (migumoneyEnabled) {
            UnionPayPopupCashierActivity.queryUserInfoAndPay(activity, "MGB");
        }
    }
}
