package app.pay.internal;

import android.view.View;
import android.widget.AdapterView;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migupaysdk.payutil.SunEnum;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;

import java.util.List;

/**
 * A tap on one way to pay in the cashier's list. A recharge pays by Alipay, WeChat or CMPay (19);
 * a purchase pays once (20), by withholding after an agreement (18, for holdpay "0" and "2"),
 * by the bank's quick pay (17), by credit (15, after opening it where it is not open), by Migu
 * money (after the confirm dialog, or the recharge dialog where the balance is short) or by phone
 * bill (the SDK's flow, for the sunshine plans it serves).
 */
public final class PayMethodItemClickListener implements AdapterView.OnItemClickListener {
    private UnionPayCashierActivity activity;
    private List<PayItem> items;

    public PayMethodItemClickListener(UnionPayCashierActivity activity, List<PayItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null || position >= items.size() || UnionPayCashierActivity.isProcessing(activity)) {
            return;
        }
        String key = items.get(position).key;
        if (key == null) {
            return;
        }
        LogUtil.debug(UnionPayCashierActivity.getTag(), "pay method " + key);
        if ("recharge".equals(UnionPayCashierActivity.getType(activity))) {
            if ("alipay".equals(key)) {
                UnionPayCashierActivity.requestPayFor(activity, 19, "AP", "alipay", "", "");
            } else if ("wechatpay".equals(key)) {
                UnionPayCashierActivity.requestPayFor(activity, 19, "WX", "wechatpay", "", "");
            } else if ("cmpay".equals(key)) {
                UnionPayCashierActivity.requestPayFor(activity, 19, "MO", "cmpay", "", "");
            }
            return;
        }
        String holdpay = UnionPayCashierActivity.getHoldpay(activity);
        boolean withhold = "0".equals(holdpay) || "2".equals(holdpay);
        switch (key) {
            case "phonepay":
                payByPhoneBill();
                break;
            case "alipay":
                if (withhold) {
                    UnionPayCashierActivity.queryBalance(activity, "AP");
                } else {
                    UnionPayCashierActivity.requestPayFor(activity, 20, "AP", "alipay", "", "");
                }
                break;
            case "wechatpay":
                if (withhold) {
                    UnionPayCashierActivity.queryBalance(activity, "WX");
                } else {
                    UnionPayCashierActivity.requestPayFor(activity, 20, "WX", "wechatpay", "", "");
                }
                break;
            case "cmpay":
                UnionPayCashierActivity.requestPayFor(activity, 20, "MO", "cmpay", "", "");
                break;
            case "bankpay":
                UnionPayCashierActivity.requestPayFor(activity, 17, "0A", "bankpay", "", "");
                break;
            case "creditpay":
                payByCredit();
                break;
            case "migumoney":
                payByMiguMoney();
                break;
            default:
                break;
        }
    }

    private void payByPhoneBill() {
        SunEnum sunEnum = UnionPayCashierActivity.getSunEnum(activity);
        if (sunEnum == SunEnum.ONE || sunEnum == SunEnum.TWO || sunEnum == SunEnum.ELEVEN) {
            activity.showLoading(false);
            UnionPayCashierActivity.startPayFlow(activity);
        } else {
            UnionPayCashierActivity.sendNotOwnVersionResult(activity);
        }
    }

    private void payByCredit() {
        double creditBalance = UnionPayCashierActivity.getCreditBalance(activity);
        if (creditBalance < 0) {
            // credit is not open yet: sign its agreement
            new ContractSignHelper(UnionPayCashierActivity.getCashierContext(activity), AppConfig.getInstance().idValue,
                    AppConfig.getInstance().transactionCode, UnionPayCashierActivity.getPrivateKey(activity), 9, "YLXY")
                    .start();
            return;
        }
        double discountPrice = UnionPayCashierActivity.getUnionPayDiscount(activity);
        double price = discountPrice > 0 ? discountPrice : UnionPayCashierActivity.getTotalPrice(activity);
        double payAmount = price * UnionPayCashierActivity.getCreditDiscount(activity);
        if (payAmount < 0.01) {
            payAmount = 0.01;
        }
        payAmount = Double.parseDouble(UnionPayCashierActivity.getDecimalFormat(activity).format(payAmount));
        UnionPayCashierActivity.setPayAmount(activity, payAmount);
        if (2 == CommonUtils.compare(Double.valueOf(creditBalance), Double.valueOf(payAmount))) {
            UnionPayCashierActivity.showCreditNoEnoughDialog(activity);
        } else {
            UnionPayCashierActivity.requestPayFor(activity, 15, "YLXY", "creditpay", "", "");
        }
    }

    private void payByMiguMoney() {
        double totalPrice = UnionPayCashierActivity.getTotalPrice(activity);
        double discountPrice = UnionPayCashierActivity.getMiguDiscount(activity);
        double price = discountPrice > 0 ? discountPrice : totalPrice;
        float rate = UnionPayCashierActivity.getMigumoneyDiscount(activity);
        double payValue = price * rate;
        if (payValue < 0.01) {
            payValue = 0.01;
        }
        double saved = totalPrice - payValue;
        String saveMoney = saved >= 0.01 ? UnionPayCashierActivity.getDecimalFormat(activity).format(saved) : null;
        UnionPayCashierActivity.setSaveMoney(activity, saveMoney);
        // 100 Migu coins to the yuan
        int miguCount = (int) (100 * price * rate);
        if (miguCount < 1) {
            miguCount = 1;
        }
        UnionPayCashierActivity.setMiguFreeCount(activity, miguCount);
        if (miguCount > (int) UnionPayCashierActivity.getMiguBalance(activity)) {
            UnionPayCashierActivity.showRechargeDialogFor(activity, true);
        } else {
            UnionPayCashierActivity.showSaveMoneyDialog(activity, saveMoney, String.valueOf(miguCount));
        }
    }
}
