package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.LoginActivity;

/** The password field of the login page: the login button is enabled while both fields hold text. */
public final class LoginPasswordWatcher implements TextWatcher {
    private LoginActivity activity;

    public LoginPasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        LoginActivity.getLoginButton(activity).setEnabled(!TextUtils.isEmpty(editable.toString())
                && !TextUtils.isEmpty(LoginActivity.getUsernameEdit(activity).getText().toString().trim()));
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
