/*
 * Touch listener that lets the cashier's scroll view and its parents intercept touches while the
 * finger moves. For every other action, such as down or up, it blocks that interception.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class ScrollTouchListener implements View.OnTouchListener {
    private UnionPayCashierActivity activity;

    public ScrollTouchListener(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            UnionPayCashierActivity.getScrollView(activity).requestDisallowInterceptTouchEvent(false);
        } else {
            UnionPayCashierActivity.getScrollView(activity).requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
