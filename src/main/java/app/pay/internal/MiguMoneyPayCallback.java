/*
 * Dialog callback whose confirm starts a payment through the cashier's requestPayFor with the
 * fixed arguments 20, "MGB", "migumoney", "2" and an empty last argument; cancelling does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class MiguMoneyPayCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    public MiguMoneyPayCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        UnionPayCashierActivity.requestPayFor(activity, 20, "MGB",
                "migumoney", "2", "");
    }

    @Override
    public final void onCancel() {
    }

}
