/*
 * Handles the reply to a verification-code request made from the cancel-notice screen. On
 * resultCode 102000 it opens CancelAuthActivity with the constructor's msisdn and email, two
 * LoginInfo strings and the code length. A null reply or any other code is posted to the
 * activity's handler with first value 1. Unlike the choice-screen variant, it does not re-enable
 * any choices.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.CancelAuthActivity;
import com.cmcc.migusso.sdk.activity.CancelNoticeActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 获取验证码回调
public final class CancelNoticeAuthListener implements TokenListener {

    private String msisdn, email;
    private CancelNoticeActivity activity;

    public CancelNoticeAuthListener(CancelNoticeActivity activity, String msisdn, String email) {
        this.activity = activity;
        this.msisdn = msisdn;
        this.email = email;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            CancelNoticeActivity.sendMessage(CancelNoticeActivity.getHandler(this.activity), 1, 0, 0, "获取短信验证码失败");
        } else {
            // Defaults to -1, so a reply lacking resultCode is reported as error -1.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode == 102000) {
                // Absent validcode_length gives 0, which is forwarded as is.
                int validcode_length = jsonObj.optInt("validcode_length");
                Intent intent = new Intent(this.activity, CancelAuthActivity.class);
                intent.putExtra("msisdn", msisdn);
                intent.putExtra("email", email);
                // These values come from the LoginInfo singleton, which CancelNoticeTokenListener
                // fills on a 102000 reply.
                intent.putExtra("ca_text_mobile_change", LoginInfo.InstanceHolder.getInstance().userName);
                intent.putExtra("ca_text_email_change", LoginInfo.InstanceHolder.getInstance().implicitCode);
                intent.putExtra("validcode_length", validcode_length);
                this.activity.startActivity(intent);
            } else {
                CancelNoticeActivity.sendMessage(CancelNoticeActivity.getHandler(this.activity), 1, resultCode, 0, jsonObj.optString("resultString"));
            }
        }
    }
}
