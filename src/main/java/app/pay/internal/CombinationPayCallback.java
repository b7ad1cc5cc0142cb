/*
 * Listener for the cashier's payment-method list. A recharge click opens the recharge-number
 * screen for request code 1. Toggling combination pay stores the flag on the activity and then
 * rewrites entries in both the shown list and the extra payment list. Entries keyed phonepay,
 * creditpay or migumoney get the new combination flag, and migumoney entries also get a new
 * deductionValue. Each non-empty list's adapter is then invalidated so its rows redraw.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;
import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.LogUtil;

/**
 * 组合支付回调
 */
public final class CombinationPayCallback implements PaymentMethodAdapter.CashierListener {
    private UnionPayPopupCashierActivity activity;

    public CombinationPayCallback(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRechargeClick() {
        Intent intent = new Intent(UnionPayPopupCashierActivity.getContext(activity), ChooseRechargeNumActivity.class);
        intent.putExtra("idValue", UnionPayPopupCashierActivity.getIdValue(activity));
        intent.putExtra("entrance_type", 1);
        intent.putExtra("transactionCode", AppConfig.getInstance().transactionCode);
        intent.putExtra("privateKey", AppConfig.getInstance().privateKey);
        // Uses the same extras and request code 1 as ChooseRechargeNumAction, so both routes come
        // back through one result code.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void onCombinationSwitch(boolean isChecked) {
        // The flag is stored first because the migumoney branch below reads it back through
        // isCombinationPay rather than using isChecked.
        UnionPayPopupCashierActivity.setCombinationPay(activity, isChecked);
        LogUtil.debug("setCombinationPayListener", "isCombinationPay = " + isChecked);

        // An empty list is skipped entirely, including its adapter notify.
        if (UnionPayPopupCashierActivity.getShowPaymentList(activity).size() > 0) {
            for (int i = 0; i < UnionPayPopupCashierActivity.getShowPaymentList(activity).size(); i++) {
                if ("phonepay".equals(UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).key) ||
                        "creditpay".equals(UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).key) ||
                        "migumoney".equals(UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).key)) {
                    UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).combination = isChecked;
                    // Migu coin entries also get a new price: what is left to pay after the Migu
                    // coins when combination pay is on, otherwise the full price.
                    if ("migumoney".equals(UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).key)) {
                        // Turning the switch on sets deductionValue to getDiscountPrice; turning
                        // it off restores getPrice. On then off therefore always ends at getPrice,
                        // whatever value was there before.
                        if (UnionPayPopupCashierActivity.isCombinationPay(activity)) {
                            UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).deductionValue =
                                    UnionPayPopupCashierActivity.getDiscountPrice(activity);
                        } else {
                            UnionPayPopupCashierActivity.getShowPaymentList(activity).get(i).deductionValue =
                                    UnionPayPopupCashierActivity.getPrice(activity);
                        }
                    }
                }
            }
            // Invalidated once per list, after the loop, rather than once per changed entry.
            UnionPayPopupCashierActivity.getPaymentAdapter(activity).notifyDataSetInvalidated();
        }

        // The extra list gets exactly the same treatment, so an entry carries the same flag and
        // deduction whichever list shows it.
        if (UnionPayPopupCashierActivity.getMorePaymentList(activity).size() > 0) {
            for (int i = 0; i < UnionPayPopupCashierActivity.getMorePaymentList(activity).size(); i++) {
                if ("phonepay".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).key) ||
                        "creditpay".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).key) ||
                        "migumoney".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).key)) {
                    UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).combination = isChecked;
                    if ("migumoney".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).key)) {
                        if (UnionPayPopupCashierActivity.isCombinationPay(activity)) {
                            UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).deductionValue =
                                    UnionPayPopupCashierActivity.getDiscountPrice(activity);
                        } else {
                            UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).deductionValue =
                                    UnionPayPopupCashierActivity.getPrice(activity);
                        }
                    }
                }
            }
            UnionPayPopupCashierActivity.getMorePaymentAdapter(activity).notifyDataSetInvalidated();
        }
    }
}
