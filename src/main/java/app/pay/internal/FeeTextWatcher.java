package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/**
 * The amount typed on the recharge screen, in whole yuan, becomes the recharge fee and its Migu
 * coin count. Ignored while a fixed amount of the grid is chosen. A fee that is empty or no whole
 * number counts as 0, which disables the submit button.
 */
public final class FeeTextWatcher implements TextWatcher {
    private ChooseRechargeNumActivity activity;

    public FeeTextWatcher(ChooseRechargeNumActivity activity) {
        this.activity = activity;
    }

    /** Migu coins for a fee in yuan: 110 a yuan, as RechargeAmountWatcher counts them. */
    static int coinsFor(int fee) {
        return fee * 100 + fee * 10;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (ChooseRechargeNumActivity.getNumberLayout(activity) != null) {
            return;
        }
        String text = s.toString().trim();
        int fee = 0;
        if (!TextUtils.isEmpty(text)) {
            try {
                fee = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                fee = 0;
            }
        }
        ChooseRechargeNumActivity.getFeeInput(activity).getPaint().setFakeBoldText(fee > 0);
        ChooseRechargeNumActivity.setFeeValid(activity, Boolean.valueOf(fee > 0));
        ChooseRechargeNumActivity.setRechargeFee(activity, fee);
        ChooseRechargeNumActivity.setRechargeNum(activity, coinsFor(fee));
        ChooseRechargeNumActivity.updateRechargeNum(activity);
    }
}
