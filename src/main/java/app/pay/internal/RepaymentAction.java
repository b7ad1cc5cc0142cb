/*
 * On confirm, opens the repay screen for an amount computed from the credit-pay amount and the
 * credit balance, formatted with the cashier's price format. It also passes the user id, the keys
 * and item type "16". Cancel does nothing.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.util.CommonUtils;

/**
 * 还款操作
 */
public final class RepaymentAction implements DialogHelper.DialogCallback {
    private UnionPayPopupCashierActivity activity;

    public RepaymentAction(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfirm() {
        // Argument order matters: credit-pay amount first, credit balance second.
        double repaymentAmount = CommonUtils.getDoublesub(
                UnionPayPopupCashierActivity.getCreditPayAmount(activity),
                UnionPayPopupCashierActivity.getCreditBalance(activity));

        Intent intent = new Intent(UnionPayPopupCashierActivity.getContext(activity),
                RechargeOrPayBackActivity.class);
        intent.putExtra("amount",
                UnionPayPopupCashierActivity.getPriceFormat(activity).format(repaymentAmount));
        intent.putExtra("payType", "repayment");
        intent.putExtra("idValue", UnionPayPopupCashierActivity.getIdValue(activity));
        intent.putExtra("entrance", 1);
        intent.putExtra("privateKey", UnionPayPopupCashierActivity.getPrivateKey(activity));
        intent.putExtra("transactionCode", AppConfig.getInstance().transactionCode);
        intent.putExtra("payItemType", "16");
        // Started with startActivity rather than for a result, so the cashier receives no result
        // code when the repay screen closes.
        UnionPayPopupCashierActivity.getContext(activity).startActivity(intent);
    }

    @Override
    public final void onCancel() {
    }
}
