/*
 * Processes the reply to a cancellation submission made from the notice screen. The loading
 * indicator is dismissed first. Codes 103536 and 103537 open CancelResultActivity in state 2 with
 * cancel_type "0". 102000 decrypts msisdn and email and passes them straight to sendCancelCode.
 * Any other code is posted to the handler with the raw code as the first value.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migusso.sdk.activity.CancelNoticeActivity;
import com.cmcc.migusso.sdk.activity.CancelResultActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.RSAUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

// 账号注销提交回调
@NBSInstrumented
public final class CancelNoticeResultListener implements TokenListener {

    private CancelNoticeActivity activity;

    public CancelNoticeResultListener(CancelNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // Called before the null check, so the loading indicator is removed for every reply.
        this.activity.dismissLoading();
        // A null reply does nothing beyond dismissing the loading indicator; no error message is
        // posted.
        if (jsonObj != null) {
            int resultCode = jsonObj.optInt("resultCode");
            String resultMsg = jsonObj.optString("resultString");
            if (103536 == resultCode || 103537 == resultCode) {
                Intent intent = new Intent(this.activity, CancelResultActivity.class);
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                if (cancelText != null) {
                    JSONArray array = cancelText.optJSONArray("fail_list");
                    if (array != null) {
                        String failListStr = !(array instanceof JSONArray) ? array.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) array);
                        intent.putExtra("fail_list", failListStr);
                    }
                }

                intent.putExtra("result_state", 2);
                // The cancel type is fixed at "0" here, whereas the choice-screen listener
                // forwards the type it was given.
                intent.putExtra("cancel_type", "0");
                intent.putExtra("username", CancelNoticeActivity.getUserName(this.activity));
                this.activity.startActivity(intent);
            } else if (102000 == resultCode) {
                // Both stay null if cancel_text is missing, and sendCancelCode then receives
                // nulls.
                String msisdn = null;
                String email = null;
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                if (cancelText != null) {
                    String strEncryptNumber = cancelText.optString("msisdn");
                    msisdn = RSAUtil.getInstance(this.activity.context).byPrivateKeyDecrypt(strEncryptNumber);

                    // 密文邮箱解密
                    String strEncryptMail = cancelText.optString("email");
                    email = RSAUtil.getInstance(this.activity.context).byPrivateKeyDecrypt(strEncryptMail);
                }
                // The decrypted values go straight into the call instead of being stored on the
                // activity as the choice-screen listener does.
                CancelNoticeActivity.sendCancelCode(this.activity, msisdn, email);

            } else {
                CancelNoticeActivity.sendMessage(CancelNoticeActivity.getHandler(this.activity), resultCode, 0, 0, resultMsg);
            }
        }
    }
}
