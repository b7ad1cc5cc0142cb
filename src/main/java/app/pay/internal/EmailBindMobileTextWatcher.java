/*
 * Keeps the activity's next button enabled only while the phone field holds exactly 11 characters,
 * and checks this again after every edit.
 */
package app.pay.internal;

import android.text.Editable;
import android.text.TextWatcher;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;

/**
 * 邮箱绑定手机号码activity输入框textchange监听
 *
 */
public final class EmailBindMobileTextWatcher implements TextWatcher {
    private EmailBindMobileActivity activity;

    public EmailBindMobileTextWatcher(EmailBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only the length is tested, not the characters: "12345678901" enables the button, while
        // 10 or 12 characters disable it again.
        EmailBindMobileActivity.getNextButton(activity).setEnabled(s.toString().length() == 11);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

}
