package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

/** The SMS code field of VerifyOldPhoneActivity: its submit button is on once a code is typed. */
public final class PhoneTextWatcher implements TextWatcher {
    private final VerifyOldPhoneActivity activity;

    public PhoneTextWatcher(VerifyOldPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        VerifyOldPhoneActivity.getSubmitButton(activity).setEnabled(!TextUtils.isEmpty(s));
    }
}
