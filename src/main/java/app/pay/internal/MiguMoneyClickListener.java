/*
 * Handles a tap on the mRlMiguMoneyPay row of a CashierPageView: clears the check states,
 * refreshes the list, marks that row selected and starts payment with the code "MGB".
 */
package app.pay.internal;

import android.view.View;

import com.cmcc.migupaysdk.customview.view.CashierPageView;

public final class MiguMoneyClickListener
        implements View.OnClickListener {

    private CashierPageView cashierView;

    public MiguMoneyClickListener(CashierPageView cashierView) {
        this.cashierView = cashierView;
    }

    @Override
    public final void onClick(final View view) {
        cashierView.resetCheckState();
        cashierView.mMyAdapter.notifyDataSetChanged();
        cashierView.mRlMiguMoneyPay.setSelected(true);
        cashierView.gotopay("MGB");
    }
}
