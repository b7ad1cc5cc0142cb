/*
 * Handles the reply to a verification-code request made from the cancel-choice screen. On
 * resultCode 102000 it re-enables the choices and opens CancelAuthActivity, carrying the msisdn
 * and email given at construction plus two strings from the LoginInfo singleton. A null reply or
 * any other code is posted to the activity's handler as a message with first value 0 and a text.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.CancelAuthActivity;
import com.cmcc.migusso.sdk.activity.CancelChoiceActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 获取验证码回调
public final class CancelChoiceAuthListener implements TokenListener {

    private String msisdn, email;
    private CancelChoiceActivity activity;

    public CancelChoiceAuthListener(CancelChoiceActivity activity, String msisdn, String email) {
        this.activity = activity;
        this.msisdn = msisdn;
        this.email = email;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            CancelChoiceActivity.sendMessage(CancelChoiceActivity.getHandler(this.activity), 0, 0, 0, "获取短信验证码失败");
        } else {
            // The -1 default means a reply without resultCode takes the error branch and reports
            // -1.
            int resultCode = jsonObj.optInt("resultCode", -1);
            if (resultCode == 102000) {
                CancelChoiceActivity.enableChoices(this.activity);
                // A missing validcode_length yields 0, and that 0 is still forwarded to the next
                // screen.
                int validcode_length = jsonObj.optInt("validcode_length");
                Intent intent = new Intent(this.activity, CancelAuthActivity.class);
                intent.putExtra("msisdn", msisdn);
                intent.putExtra("email", email);
                // userName and implicitCode are filled by CancelNoticeTokenListener from
                // ca_text_mobile_change and ca_text_email_change; if that has not run, whatever
                // the singleton holds is sent.
                intent.putExtra("ca_text_mobile_change", LoginInfo.InstanceHolder.getInstance().userName);
                intent.putExtra("ca_text_email_change", LoginInfo.InstanceHolder.getInstance().implicitCode);
                intent.putExtra("validcode_length", validcode_length);
                this.activity.startActivity(intent);
            } else {
                CancelChoiceActivity.sendMessage(CancelChoiceActivity.getHandler(this.activity), 0, resultCode, 0, jsonObj.optString("resultString"));
            }
        }
    }
}
