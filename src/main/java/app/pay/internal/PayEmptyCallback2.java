/*
 * Dialog callback for the pay-back activity whose confirm and cancel handlers both do nothing, so
 * either dialog choice has no further effect here.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

public final class PayEmptyCallback2 implements DialogHelper.DialogCallback {
    private RechargeOrPayBackActivity activity;

    public PayEmptyCallback2(RechargeOrPayBackActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onConfirm() {
    }

    @Override
    public final void onCancel() {
    }
}
