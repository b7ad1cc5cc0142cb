package app.pay.internal;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.LoginActivity;

/**
 * The user name field of the login page: the login button is enabled while both fields hold text,
 * a changed name clears the password of the history entry, and an address with "@" gets mail
 * domain suggestions.
 */
public final class UsernameWatcher implements TextWatcher {
    private LoginActivity activity;

    public UsernameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (LoginActivity.isHistoryFilled(activity)) {
            // The name was the history entry's; another name makes its password void.
            LoginActivity.setHistoryFilled(activity, false);
            LoginActivity.getPasswordEdit(activity).setText("");
        }
        String text = editable.toString();
        LoginActivity.getLoginButton(activity).setEnabled(!TextUtils.isEmpty(text.trim())
                && !TextUtils.isEmpty(LoginActivity.getPasswordEdit(activity).getText()));
        if (text.contains("@") && LoginActivity.getUsernameEdit(activity).hasFocus()) {
            LoginActivity.updateEmailSuggestions(activity, editable);
        } else {
            LoginActivity.dismissEmailPopupOf(activity);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
