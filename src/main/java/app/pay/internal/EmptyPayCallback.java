/*
 * Dialog callback whose confirm and cancel handlers both do nothing. It suits dialogs that need no
 * follow-up, and the stored activity is never used.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class EmptyPayCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    public EmptyPayCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
