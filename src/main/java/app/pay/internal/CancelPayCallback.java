/*
 * When the cancel dialog is confirmed, the activity's processing state is reset and result S001 is
 * reported, with the message that the user cancelled midway. Declining the dialog does nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

/**
 * 取消支付回调
 */
public final class CancelPayCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    public CancelPayCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        UnionPayCashierActivity.resetProcessing(activity);
        PayHelper.handlePayCallback(UnionPayCashierActivity.getCashierContext(activity), null, "S001", "用户中途取消", "", "", UnionPayCashierActivity.getTag());
    }

    @Override
    public void onCancel() {
    }
}
