/*
 * Handles the server reply to the forget-password verification step. A failure hides the loading
 * indicator and shows an error. A success carries the identity value, verification code,
 * transaction code and private key on to MiguMoneySetNewPwdActivity and closes the current screen.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.cmcc.migupaysdk.activity.MiguMoneySetNewPwdActivity;

import org.json.JSONObject;

public final class ForgetPwdNextCallback implements PayMessage.ResultCallback {

    private MiguMoneyForgetPwdActivity activity;

    public ForgetPwdNextCallback(MiguMoneyForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String returnCode, String returnMsg) {
        MiguMoneyForgetPwdActivity.hideLoading(activity);
        // Return code 0111 gets a fixed incorrect-verification-code message instead of the
        // server's text, and every other code shows returnMsg as sent.
        if ("0111".equals(returnCode)) {
            MiguMoneyForgetPwdActivity.showMessage(MiguMoneyForgetPwdActivity.getContext(activity), "验证码不正确");
        } else {
            MiguMoneyForgetPwdActivity.showMessage(MiguMoneyForgetPwdActivity.getContext(activity), returnMsg);
        }
    }

    @Override
    public void succeed(JSONObject jsonObject) {
        MiguMoneyForgetPwdActivity.hideLoading(activity);
        Intent intent = new Intent(MiguMoneyForgetPwdActivity.getContext(activity), MiguMoneySetNewPwdActivity.class);
        intent.putExtra("idValue", MiguMoneyForgetPwdActivity.getIdValue(activity));
        intent.putExtra("intentFrom", 3);
        intent.putExtra("msgVerifyCode", MiguMoneyForgetPwdActivity.getMsgVerifyCode(activity));
        intent.putExtra("transactionCode", MiguMoneyForgetPwdActivity.getTransactionCode(activity));
        intent.putExtra("privateKey", MiguMoneyForgetPwdActivity.getPrivateKey(activity));
        activity.startActivity(intent);
        // Finishing after the start removes the forget-password screen from the back stack, so
        // going back skips it.
        activity.finish();
    }
}
