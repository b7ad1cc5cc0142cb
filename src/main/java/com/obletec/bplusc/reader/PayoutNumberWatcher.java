package com.obletec.bplusc.reader;

import android.text.Editable;

import com.obletec.bplusc.view.NewEditTextWithDel;

/**
 * Edits of the pay number field: a new number makes the code sent for the old one worthless, so
 * the code field is emptied when the number field is.
 */
class PayoutNumberWatcher implements NewEditTextWithDel.NewEditTextListener {

    private final BindPaymentNumber activity;

    PayoutNumberWatcher(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(Editable s) {
        if (activity.payoutNumberBottomLine != null) {
            activity.payoutNumberBottomLine.setSelected(s != null && s.length() > 0);
        }
    }

    @Override
    public void onClear() {
        if (activity.verificationCodeEdit != null) {
            activity.verificationCodeEdit.setText("");
        }
    }
}
