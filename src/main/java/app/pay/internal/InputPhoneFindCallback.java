/*
 * Reacts to the user-info lookup on InputPhone4FindPasswordActivity. On true, a phone number that
 * is non-null and passes EncUtil.isRightPhoneNum is returned to the caller with result code 38,
 * and the activity closes. On false, focus returns to the phone field with the cursor at its end.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.InputPhone4FindPasswordActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 查询用户信息回调函数
 *
 */
public final class InputPhoneFindCallback implements BoolCallBack {

    private InputPhone4FindPasswordActivity inputActivity;
    private InputPhone4FindPasswordActivity activity;

    public InputPhoneFindCallback(InputPhone4FindPasswordActivity inputActivity, InputPhone4FindPasswordActivity activity) {
        this.inputActivity = inputActivity;
        this.activity = activity;
    }

    @Override
    public final void callback(boolean result) {
        if (result) {// 成功的时候
            // The number is read from inputActivity, while the result and finish go to activity. A
            // null number, or one that fails the check, leaves the screen open with no result set.
            if (InputPhone4FindPasswordActivity.getPhoneNumber(inputActivity) != null) {
                if (EncUtil.isRightPhoneNum(InputPhone4FindPasswordActivity.getPhoneNumber(inputActivity))) {
                    Intent intent = new Intent();
                    intent.putExtra("INPUT_PHONENUMBER", InputPhone4FindPasswordActivity.getPhoneNumber(inputActivity));
                    activity.setResult(38, intent);
                    activity.finish();
                }
            }
        } else {
            activity.phoneEditText.requestFocus();
            String content = activity.phoneEditText.getText().toString();
            activity.phoneEditText.setSelection(content.length());
        }
    }
}
