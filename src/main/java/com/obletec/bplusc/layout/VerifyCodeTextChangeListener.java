package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextUtils;

import com.obletec.bplusc.view.NewEditTextWithDel;

/**
 * Watches RelationAccountBindActivity's verify-code field: the submit button is enabled once the
 * phone number, the code and (where one is needed) the password hold text.
 */
final class VerifyCodeTextChangeListener implements NewEditTextWithDel.NewEditTextListener {
    final RelationAccountBindActivity activity;

    VerifyCodeTextChangeListener(RelationAccountBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onTextChanged(Editable s) {
        this.activity.verifyCodeFilled = !TextUtils.isEmpty(s.toString());
        if (this.activity.submitButton != null) {
            this.activity.submitButton.setEnabled(this.activity.phoneFilled
                    && this.activity.verifyCodeFilled && this.activity.passwordFilled);
        }
    }
}
