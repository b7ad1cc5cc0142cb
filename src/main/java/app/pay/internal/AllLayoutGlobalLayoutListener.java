package app.pay.internal;

import android.view.ViewTreeObserver;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

/**
 * Once the cashier's whole layout is laid out: records its height as the room the advert may
 * use, then places the advert.
 */
public final class AllLayoutGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private UnionPayCashierActivity activity;

    public AllLayoutGlobalLayoutListener(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        UnionPayCashierActivity.getAllLayout(activity).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        UnionPayCashierActivity.setContainerHeight(activity, UnionPayCashierActivity.getAllLayout(activity).getHeight());
        if (!UnionPayCashierActivity.isAdvertClosed(activity)) {
            UnionPayCashierActivity.updateAdvertVisibility(activity);
        }
    }
}
