/*
 * Handles the reply to the SMS verification-code request on the forget-password screen. Failure
 * re-enables the next button and shows the server message; success posts what 1 to the activity's
 * handler, the code ForgetPwdHandler treats as a countdown step.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class ForgetPwdSmsCallback implements PayMessage.ResultCallback {

    private MiguMoneyForgetPwdActivity activity;

    public ForgetPwdSmsCallback(MiguMoneyForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String returnCode, String returnMsg) {
        // The button is turned back on so the user can request the code again after a failure.
        MiguMoneyForgetPwdActivity.getNextButton(activity).setEnabled(true);
        MiguMoneyForgetPwdActivity.hideLoading(activity);
        MiguMoneyForgetPwdActivity.showMessage(MiguMoneyForgetPwdActivity.getContext(activity), returnMsg);
    }

    @Override
    public void succeed(JSONObject jsonObject) {
        MiguMoneyForgetPwdActivity.hideLoading(activity);
        MiguMoneyForgetPwdActivity.getHandler(activity).sendEmptyMessage(1);
        LogUtil.debug("服务器返回收银台信息".concat(String.valueOf(jsonObject)));
    }
}
