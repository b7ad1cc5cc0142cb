package app.pay.internal;

import com.cmcc.migusso.sdk.activity.LoginActivity;
import com.cmcc.migusso.sdk.view.ClearEditText;

/** The user name field of the login page lost its focus: the mail completions close. */
public final class EmailSuggestListener implements ClearEditText.FocusChangeCallback {
    private LoginActivity activity;

    public EmailSuggestListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            LoginActivity.dismissEmailPopupOf(activity);
        }
    }
}
