/*
 * Callback that, when told the number is already registered, returns that number to the caller and
 * closes the phone registration screen.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.RegisterPhoneActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.EncUtil;

/**
 * 号码已注册时返回结果的回调。
 */
public final class RegisterPhoneExistsCallback implements BoolCallBack {

    private RegisterPhoneActivity activity;

    public RegisterPhoneExistsCallback(RegisterPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback(boolean data) {
        // Acts only when data is true and the stored number is non-null and passes
        // EncUtil.isRightPhoneNum; otherwise the screen stays open.
        if (data && RegisterPhoneActivity.getPhoneNumber(activity) != null && EncUtil.isRightPhoneNum(RegisterPhoneActivity.getPhoneNumber(activity))) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("ALREADY_REGISTER_USER", RegisterPhoneActivity.getPhoneNumber(activity));
            // The caller receives result code 37, with the number under ALREADY_REGISTER_USER.
            activity.setResult(37, resultIntent);
            activity.finish();
        }
    }
}
