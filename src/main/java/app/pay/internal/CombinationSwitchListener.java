/*
 * Turns touches on the combination-pay switch into a CashierListener.onCombinationSwitch call that
 * carries the opposite of the on/off state the adapter bound. The listener, not the switch,
 * decides the new state. The adapter creates one of these per bind, capturing that row's balance
 * and state.
 */
package app.pay.internal;

import android.view.MotionEvent;
import android.view.View;

import com.cmcc.util.LogUtil;

final class CombinationSwitchListener implements View.OnTouchListener {
    private PaymentMethodAdapter adapter;
    private int balance;
    private boolean useBalance;
    private int position;

    CombinationSwitchListener(PaymentMethodAdapter adapter, int balance, boolean useBalance, int position) {
        this.adapter = adapter;
        this.balance = balance;
        this.useBalance = useBalance;
        this.position = position;
    }

    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean checked = true;
        // Returning true consumes ACTION_UP and ACTION_CANCEL, so the switch
        // never receives them.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        // A zero balance sends no callback, but any other value does, -1 included. This runs for
        // every down or move event, so one gesture can call the listener more than once. Example:
        // bound with useBalance true, the listener receives false.
        if (this.balance != 0) {
            LogUtil.debug("setOnTouchListener—event.getAction() = " + motionEvent.getAction());
            LogUtil.debug("setOnTouchListener—isCombinationPay = " + this.useBalance);
            PaymentMethodAdapter paymentMethodAdapter = this.adapter;
            PaymentMethodAdapter.CashierListener cashierListener = paymentMethodAdapter.listener;
            if (this.useBalance) {
                checked = false;
            }
            cashierListener.onCombinationSwitch(checked);
        }
        // Returning false lets the switch still handle down and move events itself.
        return false;
    }
}
