package app.pay.internal;

import android.view.ViewTreeObserver;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

/**
 * Once the cashier's list of ways to pay is laid out: records its height and places the advert.
 */
public final class DataLayoutGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private UnionPayCashierActivity activity;

    public DataLayoutGlobalLayoutListener(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        UnionPayCashierActivity.getDataLayout(activity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        UnionPayCashierActivity.setExtraHeight(activity, UnionPayCashierActivity.getDataLayout(activity).getHeight());
        if (!UnionPayCashierActivity.isAdvertClosed(activity)) {
            UnionPayCashierActivity.updateAdvertVisibility(activity);
        }
    }
}
