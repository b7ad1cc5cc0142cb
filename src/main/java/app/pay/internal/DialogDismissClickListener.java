/*
 * Click listener that dismisses the cashier activity's bank-card popup; the popup is fetched at
 * click time, so it must exist by then.
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * Dialog关闭点击监听
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    private UnionPayPopupCashierActivity activity;

    public DialogDismissClickListener(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UnionPayPopupCashierActivity.getBankCardPopup(activity).dismiss();
    }
}
