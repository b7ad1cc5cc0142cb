/*
 * Reacts to edits of the phone field in RelationAccountBindActivity. It first enables and restyles
 * the verification-code button according to the phone number's length. It then sets phoneFilled
 * and recomputes the submit button from the fill flags shared with the password watcher. The
 * verify button is left untouched while a code countdown is running.
 */
package com.obletec.bplusc.layout;

import android.text.Editable;
import android.text.TextUtils;

import com.obletec.bplusc.view.NewEditTextWithDel;
import com.obletec.utils.ResourceHelper;
import com.obletec.web.R;

final class BindPhoneTextWatcher implements NewEditTextWithDel.NewEditTextListener {
    final RelationAccountBindActivity activity;
    
    BindPhoneTextWatcher(RelationAccountBindActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClear() {
    }

    @Override
    public final void onTextChanged(Editable s) {
        if(this.activity.phoneEdit != null) {
            // Skipped during the code countdown or when there is no verify button; the length
            // check reads phoneEdit's trimmed text, not s.
            if(this.activity.verifyButton != null && !this.activity.codeCountingDown) {
                String phoneStr = this.activity.phoneEdit.getText().toString().trim();
                if(phoneStr != null && !"".equals(phoneStr)) {
                    // Only the length is checked, not whether the characters are digits. For
                    // example, " 1380000 " trims to 7 characters and gets the disabled state, with
                    // the hint colour and the bind_account_get_verify_code_bg_click background.
                    if(phoneStr.length() < 11) {
                        this.activity.verifyButton.setEnabled(false);
                        this.activity.verifyButton.setTextColor(ResourceHelper
                                .getResourceColor(R.color.share_contact_search_hint_color));
                        this.activity.verifyButton.setBackgroundDrawable(ResourceHelper
                                .getDrawable(com.renvilia.reader.ui.R.drawable.bind_account_get_verify_code_bg_click));
                    }
                    else {
                        // At 11 or more characters, the button becomes clickable with the
                        // reader_progress_auto_bright_select colour and the
                        // bind_account_get_verify_code_bg background.
                        this.activity.verifyButton.setEnabled(true);
                        this.activity.verifyButton.setTextColor(ResourceHelper
                                .getResourceColor(R.color.reader_progress_auto_bright_select));
                        this.activity.verifyButton.setBackgroundDrawable(ResourceHelper
                                .getDrawable(com.renvilia.reader.ui.R.drawable.bind_account_get_verify_code_bg));
                    }
                }
                else {
                    // An empty or all-space field gets the same disabled styling as a short
                    // number.
                    this.activity.verifyButton.setEnabled(false);
                    this.activity.verifyButton.setTextColor(ResourceHelper
                            .getResourceColor(R.color.share_contact_search_hint_color));
                    this.activity.verifyButton.setBackgroundDrawable(ResourceHelper
                            .getDrawable(com.renvilia.reader.ui.R.drawable.bind_account_get_verify_code_bg_click));
                }

                new StringBuilder("phone Editable s=").append(s.toString()).append("  phone ET str=").append(phoneStr);
            }
        }

        // phoneFilled uses the raw s, so spaces alone count as filled even though they leave the
        // verify button disabled.
        if(TextUtils.isEmpty(s.toString())) {
            this.activity.phoneFilled = false;
        }
        else {
            this.activity.phoneFilled = true;
        }

        // This is the same rule as the password watcher: submit is enabled only when all three
        // flags are true.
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
