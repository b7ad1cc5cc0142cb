/*
 * When a bank card is chosen, this closes the pay dialog and stores the card number as the
 * selected bank code. It then at once sends a hold-pay card request of type UP with that code.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;

public final class HoldPayPasswordCallback implements BankCardSelectAdapter.BankSelectListener {
    private UnionPayCashierActivity activity;

    public HoldPayPasswordCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBankSelected(String bankCardNo) {
        UnionPayCashierActivity.getPayDialog(activity).dismiss();
        UnionPayCashierActivity.setSelectedBankCode(activity, bankCardNo);
        UnionPayCashierActivity.requestCardPay(activity, "UP", "holdpay", "", "", UnionPayCashierActivity.getSelectedBankCode(activity));
    }
}
