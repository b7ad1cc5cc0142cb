/*
 * When a bank is picked in the card selector, closes the bank-card popup, stores the chosen code
 * and starts a holdpay request on channel "UP".
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;

/**
 * 代扣支付签约回调
 */
public final class HoldPaySignCallback implements BankCardSelectAdapter.BankSelectListener {
    private UnionPayPopupCashierActivity activity;

    public HoldPaySignCallback(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBankSelected(String bankCode) {
        UnionPayPopupCashierActivity.getBankCardPopup(activity).dismiss();
        UnionPayPopupCashierActivity.setSelectedBankCode(activity, bankCode);

        // The code is read back from the activity rather than taken from the parameter, so the
        // stored value is what gets sent.
        UnionPayPopupCashierActivity.requestHoldPay(activity, "UP", "holdpay", "", "",
                UnionPayPopupCashierActivity.getSelectedBankCode(activity));
    }
}
