/*
 * Dialog callback whose confirm calls the cashier activity's updateCashier with false and whose
 * cancel leaves the cashier unchanged.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class CashierHideCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    public CashierHideCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        UnionPayCashierActivity.updateCashier(this.activity, false);
    }

    @Override
    public final void onCancel() {
    }

}
