/*
 * Dialog callback whose confirm starts a pay request of type 20 on channel "MGB" with item
 * "migumoney" and item type "2"; cancel does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 咪咕币支付操作
 */
public final class MigumoneyRechargeAction implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;

    public MigumoneyRechargeAction(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        UnionPayPopupCashierActivity.startPayRequest(activity, 20, "MGB", "migumoney", "2", "");
    }

    @Override
    public final void onCancel() {
    }
}
