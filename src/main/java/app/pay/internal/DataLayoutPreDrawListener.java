package app.pay.internal;

import android.view.ViewTreeObserver;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

/**
 * Before the cashier's list is drawn again (more ways opened or closed): records its new height
 * and places the advert, once.
 */
public final class DataLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private UnionPayCashierActivity activity;
    private ViewTreeObserver observer;

    public DataLayoutPreDrawListener(UnionPayCashierActivity activity, ViewTreeObserver observer) {
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public final boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        UnionPayCashierActivity.setExtraHeight(activity, UnionPayCashierActivity.getDataLayout(activity).getMeasuredHeight());
        if (!UnionPayCashierActivity.isAdvertClosed(activity)) {
            UnionPayCashierActivity.updateAdvertVisibility(activity);
        }
        return true;
    }
}
