package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.activity.VerifyOldPhoneActivity;

/**
 * The number field of the sign-in SDK's phone pages. On the bind phone page (the new phone number)
 * the SMS button works only with a number typed and no countdown running; on the page that checks
 * the old phone (the SMS code sent to it) the submit button works only with a code typed.
 */
public final class PhoneTextWatcher implements TextWatcher {
    private BindPhoneNumActivity bindActivity;
    private VerifyOldPhoneActivity verifyActivity;

    public PhoneTextWatcher(BindPhoneNumActivity activity) {
        this.bindActivity = activity;
    }

    public PhoneTextWatcher(VerifyOldPhoneActivity activity) {
        this.verifyActivity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (bindActivity != null) {
            BindPhoneNumActivity.getSmsButton(bindActivity).setEnabled(
                    !TextUtils.isEmpty(s.toString().trim()) && !BindPhoneNumActivity.isTiming(bindActivity));
        } else {
            VerifyOldPhoneActivity.getSubmitButton(verifyActivity).setEnabled(!TextUtils.isEmpty(s));
        }
    }
}
