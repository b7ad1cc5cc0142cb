/*
 * Handles the first reply of the cancellation flow on the notice screen. On 102000 it
 * Base64-decodes the texts in cancel_text into the shared LoginInfo singleton, which later
 * listeners and screens read, then branches on the activity's account type to continue the flow. A
 * null reply or any other code is sent to the handler with code 0 and a text, but only when the
 * handler exists.
 */
package app.pay.internal;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.CancelChoiceActivity;
import com.cmcc.migusso.sdk.activity.CancelNoticeActivity;
import com.cmcc.migusso.sdk.activity.CancelResultActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.Base64Utils;

import org.json.JSONObject;

// 账号注销提交回调
public final class CancelNoticeTokenListener implements TokenListener {

    private CancelNoticeActivity activity;

    public CancelNoticeTokenListener(CancelNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            if (CancelNoticeActivity.getHandler(this.activity) != null) {
                Message message = CancelNoticeActivity.getHandler(this.activity).obtainMessage(0, "您的注销申请提交失败");
                message.sendToTarget();
            }
        } else {
            int resultCode = jsonObj.optInt("resultCode");
            if (resultCode == 102000) {
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                // The singleton is changed in place, so these values replace earlier ones for
                // every reader of LoginInfo.
                LoginInfo loginInfo = LoginInfo.InstanceHolder.getInstance();

                if (cancelText != null) {
                    // Each field is read as a string and then Base64-decoded; a missing key gives
                    // an empty string, which is decoded as well.
                    loginInfo.passId = cancelText.optString("ca_text_cancel_one");
                    loginInfo.passId = Base64Utils.decodeToString(loginInfo.passId);

                    loginInfo.token = cancelText.optString("ca_text_cancel_all");
                    loginInfo.token = Base64Utils.decodeToString(loginInfo.token);

                    loginInfo.userName = cancelText.optString("ca_text_mobile_change");
                    loginInfo.userName = Base64Utils.decodeToString(loginInfo.userName);

                    loginInfo.implicitCode = cancelText.optString("ca_text_email_change");
                    loginInfo.implicitCode = Base64Utils.decodeToString(loginInfo.implicitCode);

                    loginInfo.resultMessage = cancelText.optString("ca_text_cancel_abc");
                    loginInfo.resultMessage = Base64Utils.decodeToString(loginInfo.resultMessage);

                    // 为空时保留原值
                    String isLogined = cancelText.optString("ca_support_cancelall");
                    // loggedIn becomes true only for exactly "1"; any other non-empty value sets
                    // it to false, and an empty value leaves the earlier value.
                    if (!TextUtils.isEmpty(isLogined)) {
                        loginInfo.loggedIn = "1".equals(isLogined);
                    }
                }

                Intent intent = null;
                // Type 1 checks whether cancellation is possible, 0 opens the choice screen, and 2
                // opens the result screen; any other value does nothing further.
                switch (CancelNoticeActivity.getAccountType(this.activity)) {
                    case 1:
                        CancelNoticeActivity.checkCancelable(this.activity);
                        break;
                    case 0:
                        intent = new Intent(this.activity, CancelChoiceActivity.class);
                        intent.putExtra("username", CancelNoticeActivity.getUserName(this.activity));
                        this.activity.startActivity(intent);
                        break;
                    case 2: {
                        // This reads resultMessage from the singleton, decoded above, or the
                        // earlier value if cancel_text was missing.
                        String desc = LoginInfo.InstanceHolder.getInstance().resultMessage;
                        intent = new Intent(this.activity, CancelResultActivity.class);
                        intent.putExtra("result_desc", desc);
                        intent.putExtra("result_state", 1);
                        this.activity.startActivity(intent);
                    }
                    break;
                }
            } else {
                if (CancelNoticeActivity.getHandler(this.activity) != null) {
                    // Failures use message code 0 with the server's resultString, the same code as
                    // the null-reply case.
                    Message message = CancelNoticeActivity.getHandler(this.activity).obtainMessage(0, jsonObj.optString("resultString"));
                    message.sendToTarget();
                }
            }
        }
    }
}
