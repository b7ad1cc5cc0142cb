package com.obletec.bplusc.reader;

import android.text.Editable;

import com.obletec.bplusc.view.NewEditTextWithDel;

/**
 * Edits of the verification code field: its bottom line is marked while it holds text.
 */
class VerificationCodeWatcher implements NewEditTextWithDel.NewEditTextListener {

    private final BindPaymentNumber activity;

    VerificationCodeWatcher(BindPaymentNumber activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(Editable s) {
        if (activity.verificationCodeBottomLine != null) {
            activity.verificationCodeBottomLine.setSelected(s != null && s.length() > 0);
        }
    }

    @Override
    public void onClear() {
        if (activity.verificationCodeBottomLine != null) {
            activity.verificationCodeBottomLine.setSelected(false);
        }
    }
}
