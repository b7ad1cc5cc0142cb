/*
 * Watches the custom amount field and mirrors its text into the dialog's amount: it trims
 * fractions to two places, caps dot-free input at six digits, turns a lone "." into "0." and cuts
 * a leading zero before a digit. Each correction calls setText, which re-enters this watcher with
 * the corrected text.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class AmountTextWatcher
        implements TextWatcher {
    private CustomAmountDialog dialog;

    AmountTextWatcher(CustomAmountDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(".")) {
            // at most two decimal places
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                dialog.amountEdit.setText(s);
                dialog.amountEdit.setSelection(s.length());
            }
        } else if (s.length() > 6) {//最大支持6位金额
            CharSequence truncated = s.toString().subSequence(0, 6);
            dialog.amountEdit.setText(truncated);
            dialog.amountEdit.setSelection(truncated.length());
            // Input "1234567" becomes "123456"; the re-entered call, not this one, stores it as
            // the amount.
            return;
        }
        if (s.toString().trim().equals(".")) {
            s = "0" + s;
            dialog.amountEdit.setText(s);
            dialog.amountEdit.setSelection(2);
        }
        // For "05" the field becomes "0"; "0.5" passes because its second character is the dot.
        if ((s.toString().startsWith("0")) && (s.toString().trim().length() > 1) && (!s.toString().substring(1, 2).equals("."))) {
            dialog.amountEdit.setText(s.subSequence(0, 1));
            dialog.amountEdit.setSelection(1);
        } else if (TextUtils.isEmpty(s.toString().trim())) {
            dialog.amount = "";
        } else {
            dialog.amount = s.toString();
        }
    }
}
