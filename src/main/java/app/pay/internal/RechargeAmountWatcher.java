/*
 * Watches the custom amount field. While no preset amount is chosen, it turns the text into the
 * recharge fee and calculated amount, bolds non-empty input and drops digits typed after a leading
 * zero.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

public final class RechargeAmountWatcher implements TextWatcher {
    private ChooseRechargeNumActivity activity;

    public RechargeAmountWatcher(ChooseRechargeNumActivity a) {
        activity = a;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text containing a comma, or any change while a preset item is selected, is ignored
        // entirely.
        if (!ChooseRechargeNumActivity.isAmountSelected(activity) && !s.toString().contains(",")) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                ChooseRechargeNumActivity.getAmountInput(activity).getPaint().setFakeBoldText(false);
                ChooseRechargeNumActivity.setCalculatedAmount(activity, 0);
                ChooseRechargeNumActivity.setRechargeFee(activity, 0);
            } else {
                ChooseRechargeNumActivity.getAmountInput(activity).getPaint().setFakeBoldText(true);
                int fee;
                try {
                    fee = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {
                    // Anything that is not a plain integer, such as "1.5" or " 5", counts as a fee
                    // of 0.
                    fee = 0;
                }
                ChooseRechargeNumActivity.setRechargeFee(activity, fee);
                // The calculated amount is the fee times 110, e.g. input "5" gives fee 5 and
                // amount 550.
                ChooseRechargeNumActivity.setCalculatedAmount(activity,
                        ChooseRechargeNumActivity.getRechargeFee(activity) * 100
                                + ChooseRechargeNumActivity.getRechargeFee(activity) * 10);
            }
            // keep only the leading zero unless it starts a decimal
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                    && !s.toString().substring(1, 2).equals(".")) {
                // setText re-enters this watcher with "0", which parses to fee 0 and, being one
                // character long, reaches updateAmountViews; e.g. "07" becomes "0".
                ChooseRechargeNumActivity.getAmountInput(activity).setText(s.subSequence(0, 1));
                ChooseRechargeNumActivity.getAmountInput(activity).setSelection(1);
            } else {
                ChooseRechargeNumActivity.updateAmountViews(activity);
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
