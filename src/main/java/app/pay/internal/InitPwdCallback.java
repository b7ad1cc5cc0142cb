/*
 * Handles the server reply to setting the initial payment password. Failure hides loading, shows a
 * message and clears the input for another try; what follows success depends on the intentFrom
 * value the activity was opened with.
 */
package app.pay.internal;

import android.app.Activity;
import android.content.Intent;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class InitPwdCallback implements PayMessage.ResultCallback {

    private MiguMoneyInitPwdActivity activity;

    public InitPwdCallback(MiguMoneyInitPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String returnCode, String returnMsg) {
        MiguMoneyInitPwdActivity.hideLoading(activity);
        // Code 0122 is shown with a fixed too-simple-password message, and any other code shows
        // the server's returnMsg.
        if ("0122".equals(returnCode)) {
            MiguMoneyInitPwdActivity.showMessage(MiguMoneyInitPwdActivity.getContext(activity), "您的密码过于简单，请重新输入");
        } else {
            MiguMoneyInitPwdActivity.showMessage(MiguMoneyInitPwdActivity.getContext(activity), returnMsg);
        }
        MiguMoneyInitPwdActivity.resetInput(activity);
    }

    @Override
    public void succeed(JSONObject jsonObj) {
        LogUtil.debug("服务器返回收银台信息".concat(String.valueOf(jsonObj)));
        // intentFrom 3 returns result code 7 with the selected index, 2 goes on to submit a
        // payment with the first password, and 5, the value ManageExchangeClickListener sends,
        // returns RESULT_OK with the free-pay flag; any other value leaves the screen open.
        if (3 == MiguMoneyInitPwdActivity.getIntentFrom(activity)) {
            MiguMoneyInitPwdActivity.hideLoading(activity);

            MiguMoneyInitPwdActivity.showMessage(MiguMoneyInitPwdActivity.getContext(activity), "密码设置成功！");
            Intent intent = new Intent();
            intent.putExtra("index", activity.selectedIndex);
            activity.setResult(7, intent);
            activity.finish();
        } else if (2 == MiguMoneyInitPwdActivity.getIntentFrom(activity)) {
            // No hideLoading call comes before this submission, so loading stays shown on this
            // path.
            MiguMoneyInitPwdActivity.submitPayment(activity, "MGB", "1", MiguMoneyInitPwdActivity.getFirstPassword(activity));
        } else if (5 == MiguMoneyInitPwdActivity.getIntentFrom(activity)) {
            MiguMoneyInitPwdActivity.hideLoading(activity);

            Intent intent = new Intent();
            intent.putExtra("isFreePay", MiguMoneyInitPwdActivity.getFreePayFlag(activity));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
