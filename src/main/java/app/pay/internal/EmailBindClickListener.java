package app.pay.internal;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;

/**
 * 邮箱绑定手机号码activity确认点击事件
 *
 */
public final class EmailBindClickListener implements View.OnClickListener {
    private EmailBindMobileActivity activity;

    public EmailBindClickListener(EmailBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The keyboard is hidden first, so it is closed before requestSmsCode(activity) runs.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // When isActive() is false, the click only runs requestSmsCode(activity).
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(EmailBindMobileActivity.getPhoneEdit(activity).getWindowToken(), 0);
        }
        EmailBindMobileActivity.requestSmsCode(activity);
    }
}
