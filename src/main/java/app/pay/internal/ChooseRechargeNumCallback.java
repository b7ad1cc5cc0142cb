/*
 * Reacts to two actions in the cashier's payment lists. A recharge click starts
 * ChooseRechargeNumActivity for a result, passing idValue, entrance type 1 and the transaction
 * code and private key from AppConfig. Toggling the combination switch stores the flag on the
 * activity and copies it onto every entry of both the main and the more payment lists. It then
 * resets the price of migumoney entries and invalidates each list's adapter so the rows redraw.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;

public final class ChooseRechargeNumCallback implements PayMethodAdapter.PayActionListener {
    private UnionPayCashierActivity activity;

    public ChooseRechargeNumCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRechargeClick() {
        Intent intent = new Intent(UnionPayCashierActivity.getContext(activity), ChooseRechargeNumActivity.class);
        intent.putExtra("idValue", UnionPayCashierActivity.getIdValue(activity));
        intent.putExtra("entrance_type", 1);
        intent.putExtra("transactionCode", AppConfig.getInstance().transactionCode);
        intent.putExtra("privateKey", AppConfig.getInstance().privateKey);
        // The chosen result returns to the cashier activity under request code 1.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onSwitchChanged(boolean isChecked) {

        UnionPayCashierActivity.setCombinationPay(activity, isChecked);
        LogUtil.debug("setCombinationPayListener", "isCombinationPay = " + isChecked);
        // An empty list skips both the loop and the adapter refresh.
        if (UnionPayCashierActivity.getPaymentList(activity).size() > 0) {
            for (int i = 0; i < UnionPayCashierActivity.getPaymentList(activity).size(); i++) {
                UnionPayCashierActivity.getPaymentList(activity).get(i).combination = isChecked;

                // Only migumoney entries get a new price. The phonepay and creditpay entries pass
                // the outer test but not the inner one, so they keep their price and only take the
                // combination flag.
                if ("phonepay".equals(UnionPayCashierActivity.getPaymentList(activity).get(i).payType) ||
                        "creditpay".equals(UnionPayCashierActivity.getPaymentList(activity).get(i).payType) ||
                        "migumoney".equals(UnionPayCashierActivity.getPaymentList(activity).get(i).payType))
                    if ("migumoney".equals(UnionPayCashierActivity.getPaymentList(activity).get(i).payType)) {
                        // In hold-pay mode the entry takes the hold price, and otherwise the full
                        // price. For example, with hold pay on, a migumoney entry shows the hold
                        // price whichever way the switch is set.
                        if (UnionPayCashierActivity.isHoldPay(activity)) {
                            UnionPayCashierActivity.getPaymentList(activity).get(i).price = UnionPayCashierActivity.getHoldPrice(activity);
                        } else {
                            UnionPayCashierActivity.getPaymentList(activity).get(i).price = UnionPayCashierActivity.getPrice(activity);
                        }
                    }
            }
            UnionPayCashierActivity.getPaymentAdapter(activity).notifyDataSetInvalidated();
        }


        // The more-payment list gets the same treatment and its own adapter refresh, so both lists
        // match the switch.
        if (UnionPayCashierActivity.getMorePaymentList(activity).size() > 0) {
            for (int i = 0; i < UnionPayCashierActivity.getMorePaymentList(activity).size(); i++) {
                UnionPayCashierActivity.getMorePaymentList(activity).get(i).combination = isChecked;

                if ("phonepay".equals(UnionPayCashierActivity.getMorePaymentList(activity).get(i).payType) ||
                        "creditpay".equals(UnionPayCashierActivity.getMorePaymentList(activity).get(i).payType) ||
                        "migumoney".equals(UnionPayCashierActivity.getMorePaymentList(activity).get(i).payType))
                    if ("migumoney".equals(UnionPayCashierActivity.getMorePaymentList(activity).get(i).payType)) {
                        if (UnionPayCashierActivity.isHoldPay(activity)) {
                            UnionPayCashierActivity.getMorePaymentList(activity).get(i).price = UnionPayCashierActivity.getHoldPrice(activity);
                        } else {
                            UnionPayCashierActivity.getMorePaymentList(activity).get(i).price = UnionPayCashierActivity.getPrice(activity);
                        }
                    }
            }
            UnionPayCashierActivity.getMorePaymentAdapter(activity).notifyDataSetInvalidated();
        }
    }
}
