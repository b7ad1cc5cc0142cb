/*
 * Interprets the server's reply to an account-cancellation submission from the choice screen.
 * Codes 103536 and 103537 open CancelResultActivity in state 2 with any fail list, 103540 opens it
 * in state 3 with a decoded failure text, and 102000 decrypts the contact details, stores them on
 * the activity and asks it to send a cancel code. A null reply or any other code becomes a handler
 * message, sent only if the handler exists.
 */
package app.pay.internal;

import android.content.Intent;
import android.os.Message;

import com.cmcc.migusso.sdk.activity.CancelChoiceActivity;
import com.cmcc.migusso.sdk.activity.CancelResultActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.Base64Utils;
import com.cmcc.util.RSAUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;

import org.json.JSONArray;
import org.json.JSONObject;

// 账号注销提交回调
@NBSInstrumented
public final class CancelChoiceResultListener implements TokenListener {

    private CancelChoiceActivity activity;
    private String cancelType;

    public CancelChoiceResultListener(CancelChoiceActivity activity, String cancelType) {
        this.activity = activity;
        this.cancelType = cancelType;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        if (jsonObj == null) {
            if (CancelChoiceActivity.getHandler(this.activity) != null) {
                // A null reply is reported with message code 0 and a fixed failure text.
                Message message = CancelChoiceActivity.getHandler(this.activity).obtainMessage(0, "您的注销申请提交失败");
                message.sendToTarget();
            }
        } else {
            // No default is given, so a missing resultCode reads as 0 and falls to the final else
            // branch.
            int resultCode = jsonObj.optInt("resultCode");
            String resultMsg = jsonObj.optString("resultString");
            if (103536 == resultCode || 103537 == resultCode) {
                CancelChoiceActivity.enableChoices(this.activity);
                Intent intent = new Intent(this.activity, CancelResultActivity.class);
                // fail_list is added as a JSON string only when both cancel_text and its fail_list
                // array are present; otherwise the result screen receives no fail_list extra.
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                if (cancelText != null) {
                    JSONArray array = cancelText.optJSONArray("fail_list");
                    if (array != null) {
                        String failListStr = !(array instanceof JSONArray) ? array.toString() : NBSJSONArrayInstrumentation.toString((JSONArray) array);
                        intent.putExtra("fail_list", failListStr);
                    }
                }

                // State 2 is used here for both 103536 and 103537; the 103540 branch below uses
                // state 3.
                intent.putExtra("result_state", 2);
                intent.putExtra("cancel_type", this.cancelType);
                intent.putExtra("username", CancelChoiceActivity.getUserName(this.activity));
                this.activity.startActivity(intent);
            } else if (102000 == resultCode) {
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                if (cancelText != null) {
                    // Both values are decrypted with the RSA private key and written to the
                    // activity before sendCancelCode reads them back through its getters.
                    String strEncryptNumber = cancelText.optString("msisdn");
                    strEncryptNumber = RSAUtil.getInstance(this.activity.context).byPrivateKeyDecrypt(strEncryptNumber);
                    CancelChoiceActivity.setMsisdn(this.activity, strEncryptNumber);
                    // 密文邮箱解密
                    String strEncryptMail = cancelText.optString("email");
                    strEncryptMail = RSAUtil.getInstance(this.activity.context).byPrivateKeyDecrypt(strEncryptMail);
                    CancelChoiceActivity.setEmail(this.activity, strEncryptMail);
                }

                // When cancel_text is absent the setters are skipped, so this sends whatever
                // msisdn and email the activity already held.
                CancelChoiceActivity.sendCancelCode(this.activity, CancelChoiceActivity.getMsisdn(this.activity), CancelChoiceActivity.getEmail(this.activity));
            } else if (103540 == resultCode) { // 注销失败
                CancelChoiceActivity.enableChoices(this.activity);
                Intent intent = new Intent(this.activity, CancelResultActivity.class);
                JSONObject cancelText = jsonObj.optJSONObject("cancel_text");
                // msg stays null when cancel_text is missing, so result_desc is then null.
                String msg = null;
                if (cancelText != null) {
                    msg = cancelText.optString("fail_msg");
                    msg = Base64Utils.decodeToString(msg);
                }
                intent.putExtra("result_state", 3);
                intent.putExtra("result_desc", msg);
                this.activity.startActivity(intent);
            } else {
                if (CancelChoiceActivity.getHandler(this.activity) != null) {
                    // The server's resultCode becomes the message's what and the resultString its
                    // obj, so the handler branches on the raw code.
                    Message message = CancelChoiceActivity.getHandler(this.activity).obtainMessage(resultCode, resultMsg);
                    message.sendToTarget();
                }
            }
        }
    }
}
