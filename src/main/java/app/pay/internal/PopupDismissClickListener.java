/*
 * Click listener that dismisses the cashier activity's bank-card popup; the popup is fetched at
 * click time, so it must exist by then.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 弹窗关闭点击监听
 */
public final class PopupDismissClickListener implements View.OnClickListener {
    private UnionPayPopupCashierActivity activity;

    public PopupDismissClickListener(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UnionPayPopupCashierActivity.getBankCardPopup(activity).dismiss();
    }
}
