/*
 * Dialog callback whose confirm makes the cashier's root view visible again, the view
 * MocamPayListener hides for codes -3 and -2; cancel does nothing.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 显示支付视图操作
 */
public final class ShowPayViewAction implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;

    public ShowPayViewAction(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        UnionPayPopupCashierActivity.getRootView(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCancel() {
    }
}
