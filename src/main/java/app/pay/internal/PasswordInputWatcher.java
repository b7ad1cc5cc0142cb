/*
 * Enables the password screen's next button only once the input holds at least six characters.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.AbstractPasswordActivity;

public final class PasswordInputWatcher implements TextWatcher {
    private AbstractPasswordActivity activity;

    public PasswordInputWatcher(AbstractPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable)) {
            activity.nextButton.setEnabled(false);
        } else {
            // length() > 5 means six or more, so "abcde" (5) leaves the button disabled and
            // "abcdef" (6) enables it. The empty check above gives the same false for zero length.
            activity.nextButton.setEnabled(editable.length() > 5 ? true : false);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
