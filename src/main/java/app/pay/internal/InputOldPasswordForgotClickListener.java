/*
 * Opens InputPhone4FindPasswordActivity for a result when the stored user name passes
 * EncUtil.isRightPhoneNum, and passes that name as INPUT_PHONENUMBER.
 */
package app.pay.internal;

import android.content.Intent;
import android.view.View;

import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.activity.InputPhone4FindPasswordActivity;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 忘记密码监听
 *
 */
public final class InputOldPasswordForgotClickListener implements View.OnClickListener {
    private InputOldPassword4ChangePwdActivity activity;

    public InputOldPasswordForgotClickListener(InputOldPassword4ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The Intent is built on every click, even when the check below rejects the name and
        // nothing is launched.
        Intent intent = new Intent(activity, InputPhone4FindPasswordActivity.class);
        // 仅当用户名为手机号时跳转
        if (EncUtil.isRightPhoneNum(InputOldPassword4ChangePwdActivity.getUserName(activity))) {
            intent.putExtra("INPUT_PHONENUMBER", InputOldPassword4ChangePwdActivity.getUserName(activity));
            // FLAG_NEED_LOGIN is sent as false, and the result arrives in this activity's
            // onActivityResult with request code 51.
            intent.putExtra("FLAG_NEED_LOGIN", false);
            activity.startActivityForResult(intent, 51);
        }
    }
}
