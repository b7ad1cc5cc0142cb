/*
 * Confirming the popup cashier's cancel dialog marks it as no longer paying. Declining leaves its
 * state unchanged.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

public final class PopupCancelCallback implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;

    public PopupCancelCallback(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        UnionPayPopupCashierActivity.setPaying(activity, false);
    }

    @Override
    public void onCancel() {
    }
}
