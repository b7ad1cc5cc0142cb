/*
 * Chooses the next step after ImageCheckActivity's check. True opens
 * InputOldPassword4ChangePwdActivity for a result, and false closes the activity with RESULT_OK.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.ImageCheckActivity;
import com.cmcc.migusso.sdk.activity.InputOldPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.common.BoolCallBack;

/**
 * 为真时跳转输入旧密码页面，否则返回成功结果并关闭页面
 *
 */
public final class ImageCheckOldPasswordCallback implements BoolCallBack {
    private ImageCheckActivity activity;

    public ImageCheckOldPasswordCallback(ImageCheckActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void callback(boolean isEmail) {
        if (isEmail) {
            Intent intent = new Intent(activity, InputOldPassword4ChangePwdActivity.class);
            // userName takes the value of ImageCheckActivity.f(activity), and the started screen's
            // result comes back to this activity's onActivityResult with request code 54.
            intent.putExtra("userName", ImageCheckActivity.f(activity));
            activity.startActivityForResult(intent, 54);
        } else {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
