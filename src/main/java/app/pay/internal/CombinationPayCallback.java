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
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public final void onCombinationSwitch(boolean isChecked) {
        UnionPayPopupCashierActivity.setCombinationPay(activity, isChecked);
        LogUtil.debug("setCombinationPayListener", "isCombinationPay = " + isChecked);

        // Only phonepay, creditpay and migumoney entries follow the switch. Other types keep their
        // combination value.
        if (UnionPayPopupCashierActivity.getPaymentList(activity).size() > 0) {
            for (int i = 0; i < UnionPayPopupCashierActivity.getPaymentList(activity).size(); i++) {
                if ("phonepay".equals(UnionPayPopupCashierActivity.getPaymentList(activity).get(i).type) ||
                        "creditpay".equals(UnionPayPopupCashierActivity.getPaymentList(activity).get(i).type) ||
                        "migumoney".equals(UnionPayPopupCashierActivity.getPaymentList(activity).get(i).type)) {
                    UnionPayPopupCashierActivity.getPaymentList(activity).get(i).combination = isChecked;
                    // Migu coin entries also get a new price: the discount price when a discount
                    // is enabled, otherwise the value from getPayType.
                    if ("migumoney".equals(UnionPayPopupCashierActivity.getPaymentList(activity).get(i).type)) {
                        if (UnionPayPopupCashierActivity.isDiscountEnabled(activity)) {
                            UnionPayPopupCashierActivity.getPaymentList(activity).get(i).price =
                                    UnionPayPopupCashierActivity.getDiscountPrice(activity);
                        } else {
                            UnionPayPopupCashierActivity.getPaymentList(activity).get(i).price =
                                    UnionPayPopupCashierActivity.getPayType(activity);
                        }
                    }
                }
            }
            // The adapter is refreshed only when the list has entries.
            UnionPayPopupCashierActivity.getPaymentAdapter(activity).notifyDataSetInvalidated();
        }

        // The "more" list gets the same rules, with its own adapter refreshed.
        if (UnionPayPopupCashierActivity.getMorePaymentList(activity).size() > 0) {
            for (int i = 0; i < UnionPayPopupCashierActivity.getMorePaymentList(activity).size(); i++) {
                if ("phonepay".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).type) ||
                        "creditpay".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).type) ||
                        "migumoney".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).type)) {
                    UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).combination = isChecked;
                    if ("migumoney".equals(UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).type)) {
                        if (UnionPayPopupCashierActivity.isDiscountEnabled(activity)) {
                            UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).price =
                                    UnionPayPopupCashierActivity.getDiscountPrice(activity);
                        } else {
                            UnionPayPopupCashierActivity.getMorePaymentList(activity).get(i).price =
                                    UnionPayPopupCashierActivity.getPayType(activity);
                        }
                    }
                }
            }
            UnionPayPopupCashierActivity.getMorePaymentAdapter(activity).notifyDataSetInvalidated();
        }
    }
}
