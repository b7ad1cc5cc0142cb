package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;

/**
 * The SMS code of the bind phone page: the bind button works only with a code typed.
 */
public final class SmsCodeTextWatcher implements TextWatcher {
    private BindPhoneNumActivity activity;

    public SmsCodeTextWatcher(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        BindPhoneNumActivity.getBindButton(activity).setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
