/*
 * Dialog callback whose confirm reports code "S001" with the user-cancel message and empty channel
 * values to the pay callback; cancel changes nothing.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 用户取消操作
 */
public final class UserCancelAction implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;

    public UserCancelAction(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        PayHelper.handlePayCallback(UnionPayPopupCashierActivity.getContext(activity),
                null, "S001", "用户中途取消", "", "", UnionPayPopupCashierActivity.getTag());
    }

    @Override
    public final void onCancel() {
    }
}
