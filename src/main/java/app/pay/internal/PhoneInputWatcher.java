/*
 * Enables the phone screen's next button as soon as the input holds any character and disables it
 * when the field is empty. No length or format check happens here.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.AbstractInputPhoneActivity;

public final class PhoneInputWatcher implements TextWatcher {
    private AbstractInputPhoneActivity activity;

    public PhoneInputWatcher(AbstractInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Any single character, even a space, counts as non-empty and enables the button.
        if (TextUtils.isEmpty(editable.toString())) {
            activity.nextButton.setEnabled(false);
        } else {
            activity.nextButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
