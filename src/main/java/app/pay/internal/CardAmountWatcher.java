/*
 * Keeps the card-recharge amount field, the stored amount and the pay button in step as the user
 * types. Android calls onTextChanged before afterTextChanged. The first parses the text into the
 * activity's integer amount and shows a converted figure. The second enables the button only when
 * that amount is positive and the card number and password flags are both set.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

public final class CardAmountWatcher implements TextWatcher {
    private RechargeByCardActivity             activity;

    public CardAmountWatcher(RechargeByCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void afterTextChanged(Editable paramEditable) {
        if (RechargeByCardActivity.getAmount(activity)<=0) {//输入金额不大于0
            RechargeByCardActivity.setAmountValid(activity, false);
            RechargeByCardActivity.getPayButton(activity).setEnabled(false);
        } else {
            RechargeByCardActivity.setAmountValid(activity, true);
            // The button is only switched on here; if the card number or password is not valid,
            // this method leaves the button state as it was.
            if (false!=RechargeByCardActivity.isCardNumberValid(activity)
                    && false!=RechargeByCardActivity.isCardPasswordValid(activity)) {
                RechargeByCardActivity.getPayButton(activity).setEnabled(true);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence,
                                        int paramInt1,
                                        int paramInt2,
                                        int paramInt3) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            RechargeByCardActivity.setAmountValid(activity, false);
            RechargeByCardActivity.getPayButton(activity).setEnabled(false);
            RechargeByCardActivity.setAmount(activity, 0);
            RechargeByCardActivity.getConvertedAmountView(activity).setText("0");
        } else {
            try {
                // Non-numeric text, or a number outside int range such as "3000000000", lands in
                // the catch and stores 0.
                RechargeByCardActivity.setAmount(activity, Integer.parseInt(s.toString().trim()));
            } catch (NumberFormatException e) {
                RechargeByCardActivity.setAmount(activity, 0);
            }
            // The converted figure is amount × 110 put through the activity's format. Example: 5
            // gives 500 + 50 = 550.
            RechargeByCardActivity.setConvertedAmount(activity, RechargeByCardActivity.getAmountFormat(activity).format(RechargeByCardActivity.getAmount(activity) * 100 + RechargeByCardActivity.getAmount(activity) * 10));
            RechargeByCardActivity.getConvertedAmountView(activity).setText(RechargeByCardActivity.getConvertedAmount(activity));
        }
        // A leading zero followed by anything but a dot, such as "05", cuts the field back to "0"
        // and puts the cursor after it. The setText call runs this watcher again with the
        // shortened text.
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                RechargeByCardActivity.getAmountEdit(activity).setText(s.subSequence(0, 1));
                RechargeByCardActivity.getAmountEdit(activity).setSelection(1);
                return;
            }

        }
    }
}
