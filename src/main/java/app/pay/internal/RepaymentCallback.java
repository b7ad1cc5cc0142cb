/*
 * Dialog callback on the cashier that sends the user to repay credit when the balance falls short.
 * On confirm it subtracts the credit balance from the pay amount using CommonUtils.getDoublesub.
 * It formats the difference with the activity's DecimalFormat and opens RechargeOrPayBackActivity
 * as a "repayment" with entrance 1 and pay item type "16". Cancelling does nothing.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.CommonUtils;

public final class RepaymentCallback implements DialogHelper.DialogCallback {
    private UnionPayCashierActivity activity;

    public RepaymentCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // The amount is the shortfall: for example, a pay amount of 50 and a credit balance of 30
        // give 20. That value is then formatted to a string for the "amount" extra.
        double repaymentAmount = CommonUtils.getDoublesub(
                UnionPayCashierActivity.getPayAmount(activity),
                UnionPayCashierActivity.getCreditBalance(activity));
        Intent rechargeorpayback = new Intent(
                UnionPayCashierActivity.getCashierContext(activity),
                RechargeOrPayBackActivity.class);
        rechargeorpayback.putExtra("amount", UnionPayCashierActivity.getDecimalFormat(activity).format(repaymentAmount));
        rechargeorpayback.putExtra("payType", "repayment");
        rechargeorpayback.putExtra("idValue",
                UnionPayCashierActivity.getIdValue(activity));
        rechargeorpayback.putExtra("entrance", 1);
        rechargeorpayback.putExtra("privateKey",
                UnionPayCashierActivity.getPrivateKey(activity));
        // The transaction code comes from the shared AppConfig, while the private key is read from
        // the cashier activity.
        rechargeorpayback.putExtra("transactionCode",
                AppConfig.getInstance().transactionCode);
        rechargeorpayback.putExtra("payItemType", "16");
        UnionPayCashierActivity.getCashierContext(activity).startActivity(
                rechargeorpayback);
    }

    @Override
    public final void onCancel() {
    }

}
