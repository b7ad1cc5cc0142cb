/*
 * Handles the reply to a payment submitted from the initial-password screen and turns it into a
 * result for the caller. Failure returns RESULT_OK carrying the server code and message. Success
 * either hands the raw result to UnionPayCashierActivity for a combination payment, or maps the
 * status field to a return code. Each result set on the activity also carries the password,
 * passwdIsExist 0 and the free-pay flag.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.util.LogUtil;
import com.obletec.bplusc.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public final class UnionPayCallback implements PayMessage.ResultCallback {

    private MiguMoneyInitPwdActivity activity;
    /**
     * Given at construction and copied into the result intents of the failure and status paths.
     */
    private String password;

    public UnionPayCallback(MiguMoneyInitPwdActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void fail(String returnCode, String returnMsg) {
        MiguMoneyInitPwdActivity.hideLoading(activity);
        Intent intent = new Intent();
        intent.putExtra("returnCode", returnCode);
        intent.putExtra("returnMsg", returnMsg);
        intent.putExtra("password", password);
        intent.putExtra("passwdIsExist", 0);
        intent.putExtra("isFreePay", MiguMoneyInitPwdActivity.getFreePayFlag(activity));
        // Failure is still reported as RESULT_OK, so returnCode, not the result code, marks the
        // outcome.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void succeed(JSONObject jsonObject) {
        MiguMoneyInitPwdActivity.hideLoading(activity);
        // Combination payments skip the status mapping. The cashier screen gets code 0000 and the
        // whole result JSON as a string, and CLEAR_TOP plus SINGLE_TOP reuse an existing cashier
        // screen in the task.
        if (MiguMoneyInitPwdActivity.isCombinationPay(activity)) {
            Intent intent = new Intent(MiguMoneyInitPwdActivity.getContext(activity), UnionPayCashierActivity.class);
            intent.putExtra("returnCode", "0000");
            intent.putExtra("payResultJson", (jsonObject instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject) : jsonObject.toString());
            intent.putExtra("bankCode", MiguMoneyInitPwdActivity.getBankCode(activity));
            intent.putExtra("payType", MiguMoneyInitPwdActivity.getPayType(activity));
            intent.putExtra("isCombinationPay", MiguMoneyInitPwdActivity.isCombinationPay(activity));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            activity.finish();
        }else {
            LogUtil.debug("服务器返回收银台信息".concat(String.valueOf(jsonObject)));
            String status = jsonObject.optString("status");
            String statusInfo = jsonObject.optString("statusInfo");
            // An empty or unlisted status sets no result and keeps the screen open, with loading
            // already hidden.
            if (!StringUtils.isEmpty(status)) {
                // Status 0 or 2 maps to return code 0000 with an empty message, and status 1 maps
                // to S009 with statusInfo; both also set intentFrom 4.
                if ("0".equals(status) || "2".equals(status)) {
                    Intent intent = new Intent();
                    intent.putExtra("returnCode", "0000");
                    intent.putExtra("returnMsg", "");
                    intent.putExtra("intentFrom", 4);
                    intent.putExtra("password", password);
                    intent.putExtra("passwdIsExist", 0);
                    intent.putExtra("isFreePay", MiguMoneyInitPwdActivity.getFreePayFlag(activity));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if ("1".equals(status)) {
                    Intent intent = new Intent();
                    intent.putExtra("returnCode", "S009");
                    intent.putExtra("returnMsg", statusInfo);
                    intent.putExtra("intentFrom", 4);
                    intent.putExtra("passwdIsExist", 0);
                    intent.putExtra("password", password);
                    intent.putExtra("isFreePay", MiguMoneyInitPwdActivity.getFreePayFlag(activity));
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }
    }
}
