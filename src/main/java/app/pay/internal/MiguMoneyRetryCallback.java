/*
 * Dialog callback whose confirm repeats exactly the requestPayFor call made by
 * MiguMoneyPayCallback, with identical fixed arguments, so both behave alike; cancelling does
 * nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class MiguMoneyRetryCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    public MiguMoneyRetryCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        UnionPayCashierActivity.requestPayFor(activity, 20, "MGB",
                "migumoney", "2",
                "");
    }

    @Override
    public final void onCancel() {
    }
}
