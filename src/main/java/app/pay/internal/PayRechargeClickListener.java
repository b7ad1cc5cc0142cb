/*
 * Forwards a click on the recharge text to the adapter's CashierListener.onRechargeClick, reading
 * the listener when the click happens.
 */
package app.pay.internal;

import android.view.View;

final class PayRechargeClickListener implements View.OnClickListener {
    private PaymentMethodAdapter adapter;

    PayRechargeClickListener(PaymentMethodAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        this.adapter.listener.onRechargeClick();
    }
}
