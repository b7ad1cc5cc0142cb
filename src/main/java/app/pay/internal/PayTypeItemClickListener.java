/*
 * Turns a tap on a pay-type row of a CashierPageView into a payment: it takes the row's name from
 * mNamePayType, skips rows whose state is "3", marks the chosen row "1" after resetting the rest,
 * refreshes the list and calls gotopay with that type's code.
 */
package app.pay.internal;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.migupaysdk.customview.view.CashierPageView;

public final class PayTypeItemClickListener
        implements AdapterView.OnItemClickListener {

    private CashierPageView cashierView;

    public PayTypeItemClickListener(CashierPageView cashierView) {
        this.cashierView = cashierView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
                                  final int position, final long id) {
        // Without a name for this position, mNameItemChecked keeps its previous value and that row
        // is re-marked.
        if (cashierView.mNamePayType != null && cashierView.mNamePayType[position] != null) {
            cashierView.mNameItemChecked = cashierView.mNamePayType[position];
            if ("3".equals(cashierView.mMapCheckState.get(cashierView.mNameItemChecked))) {
                return;
            }
        }
        cashierView.resetCheckState();
        cashierView.mMapCheckState.put(cashierView.mNameItemChecked, "1");
        cashierView.mMyAdapter.notifyDataSetChanged();

        // Names outside these five update the checks but start no payment; e.g. "微信" maps to "WX".
        switch (cashierView.mNameItemChecked) {
            case "咪咕币":// 咪咕币支付
                cashierView.gotopay("MGB");
                break;
            case "微信":// 微信支付
                cashierView.gotopay("WX");
                break;
            case "支付宝":// 支付宝支付
                cashierView.gotopay("AP");
                break;
            case "和包":// 和包支付
                cashierView.gotopay("MO");
                break;
            case "话费":// 话费支付
                cashierView.gotopay("HF");
                break;
            default:
                break;
        }
    }
}
