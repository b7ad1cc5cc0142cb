/*
 * Keeps the confirm button enabled only while the password field holds at least 6 characters,
 * rechecking after every edit.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.SetPassword4BindActivity;

/**
 * 密码长度不足6位时禁用确认按钮。
 */
public final class SetPasswordTextWatcher implements TextWatcher {

    private SetPassword4BindActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public SetPasswordTextWatcher(SetPassword4BindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // For example, 5 characters disable the button and 6 enable it; the other two callbacks do
        // nothing.
        if (s.toString().length() < 6) {
            SetPassword4BindActivity.getConfirmButton(activity).setEnabled(false);
        } else {
            SetPassword4BindActivity.getConfirmButton(activity).setEnabled(true);
        }
    }
}
