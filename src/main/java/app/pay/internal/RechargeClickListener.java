/*
 * Forwards a click on the combination row's recharge text to the adapter's listener through
 * onRechargeClick.
 */
package app.pay.internal;

import android.view.View;

final class RechargeClickListener implements View.OnClickListener {
    private PayMethodAdapter adapter;

    RechargeClickListener(PayMethodAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onRechargeClick();
    }
}
