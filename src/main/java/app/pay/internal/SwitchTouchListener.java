/*
 * Handles touches on the combination row's switch, using the balance, switch state and position
 * captured when getView bound the row. On any touch event other than up or cancel, a non-zero
 * amount makes it ask the adapter's listener for the opposite of the bound state.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.util.LogUtil;

final class SwitchTouchListener implements View.OnTouchListener {
    private PayMethodAdapter adapter;
    /**
     * The truncated migumoney balance; when it is 0, touches never reach the listener.
     */
    private int amount;
    private boolean combinationPay;
    private int position;

    SwitchTouchListener(PayMethodAdapter adapter, int amount, boolean combinationPay, int position) {
        this.adapter = adapter;
        this.amount = amount;
        this.combinationPay = combinationPay;
        this.position = position;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Up and cancel are consumed; other events ask the listener to toggle combination pay
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            if (0 != amount) {
                LogUtil.debug("setOnTouchListener—event.getAction() = " + event.getAction());
                LogUtil.debug("setOnTouchListener—isCombinationPay = " + combinationPay);
                adapter.listener.onSwitchChanged(!combinationPay);
                return false;
            }
            return false;
        }
        return true;
    }
}
