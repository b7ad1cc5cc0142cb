/*
 * Touch listener that tells the cashier's scroll view not to intercept on every action except
 * move, and allows interception again on move.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 滚动拦截触摸监听
 */
public final class ScrollInterceptTouchListener implements View.OnTouchListener {
    private UnionPayPopupCashierActivity activity;

    public ScrollInterceptTouchListener(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            UnionPayPopupCashierActivity.getScrollView(activity).requestDisallowInterceptTouchEvent(false);
        } else {
            UnionPayPopupCashierActivity.getScrollView(activity).requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
