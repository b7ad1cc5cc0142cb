/*
 * Handles the user-info reply on EmailBindMobileActivity. A null reply posts message 33 with fixed
 * text. Result code 102000 saves the setpwd and passportType strings on the activity and posts
 * empty message 32. Any other code posts 33, with the code in arg1 and getErrorText's text in obj.
 */
package app.pay.internal;

import android.os.Message;

import com.cmcc.migusso.sdk.activity.EmailBindMobileActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 邮箱绑定手机号码activity请求用户信息返回处理
 *
 */
public final class EmailBindMobileUserInfoListener implements TokenListener {

    private EmailBindMobileActivity activity;

    public EmailBindMobileUserInfoListener(EmailBindMobileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(final JSONObject jsonObject) {
        if (jsonObject == null) {
            Message msg = Message.obtain();
            msg.what = 33;
            msg.obj = "查询用户信息失败";
            if (EmailBindMobileActivity.getHandler(activity) != null) {
                EmailBindMobileActivity.getHandler(activity).sendMessage(msg);
            }
        } else {
            // optInt without a default gives 0 for a missing or non-numeric resultCode, so such a
            // reply takes the error branch with arg1 set to 0.
            int retCode = jsonObject.optInt("resultCode");
            if (retCode == 102000) {
                EmailBindMobileActivity.setSetPassword(activity, jsonObject.optString("setpwd"));
                EmailBindMobileActivity.setPassportType(activity, jsonObject.optString("passportType"));
                if (EmailBindMobileActivity.getHandler(activity) != null) {
                    EmailBindMobileActivity.getHandler(activity).sendEmptyMessage(32);
                }
            } else {
                String retString = EmailBindMobileActivity.getErrorText(retCode, jsonObject);
                Message msg = Message.obtain();
                msg.what = 33;
                msg.arg1 = retCode;
                // There is no resultString fallback here; obj is whatever getErrorText returns,
                // null included.
                msg.obj = retString;
                if (EmailBindMobileActivity.getHandler(activity) != null) {
                    EmailBindMobileActivity.getHandler(activity).sendMessage(msg);
                }
            }
        }
    }

}
