/*
 * Dialog callback that keeps a reference to the recharge-or-payback activity but does nothing on
 * either confirm or cancel.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

public final class RechargeDialogCallback implements DialogHelper.DialogCallback {
    private RechargeOrPayBackActivity activity;

    public RechargeDialogCallback(RechargeOrPayBackActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }

}
