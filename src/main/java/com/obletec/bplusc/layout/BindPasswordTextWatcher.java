/*
 * Tracks whether the password field has text and recomputes the submit button's enabled state from
 * the three fill flags shared with the other bind watchers.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextUtils;

import com.obletec.bplusc.view.NewEditTextWithDel;

final class BindPasswordTextWatcher implements NewEditTextWithDel.NewEditTextListener {
    final RelationAccountBindActivity activity;
    
    BindPasswordTextWatcher(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClear() {
    }
    
    @Override
    public final void onTextChanged(Editable s) {
        // Emptiness is tested on the raw text, so a lone space counts as filled.
        if(TextUtils.isEmpty(s.toString())) {
            this.activity.passwordFilled = false;
        }
        else {
            this.activity.passwordFilled = true;
        }

        // Submit is enabled only when phone, password and verification code are all filled. For
        // example, with phone and password typed but the code empty, it stays disabled. A null
        // submitButton is skipped.
        if(this.activity.phoneFilled) {
            if(this.activity.passwordFilled && this.activity.verifyCodeFilled) {
                if(this.activity.submitButton != null) {
                    this.activity.submitButton.setEnabled(true);
                }
            }
            else {
                if(this.activity.submitButton != null) {
                    this.activity.submitButton.setEnabled(false);
                }
            }
        }
        else {
            if(this.activity.submitButton != null) {
                this.activity.submitButton.setEnabled(false);
            }
        }
    }
}
