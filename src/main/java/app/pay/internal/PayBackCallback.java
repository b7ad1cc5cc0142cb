/*
 * Handles the reply to the pay-back screen's strategy query, hiding the loading view first in both
 * cases. Failure then shows the message and finishes the activity; success logs the result and
 * passes it to showProperties.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.util.LogUtil;

import org.json.JSONObject;

public final class PayBackCallback implements StrategyQuery.StrategyCallback {
    private RechargeOrPayBackActivity activity;

    public PayBackCallback(RechargeOrPayBackActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        RechargeOrPayBackActivity.hideLoading(activity);
        RechargeOrPayBackActivity.showToast(RechargeOrPayBackActivity.getContext(activity), returnMsg);
        activity.finish();
    }

    @Override
    public final void onSuccess(JSONObject result) {
        RechargeOrPayBackActivity.hideLoading(activity);
        LogUtil.debug("服务器返回收银台信息" + result);
        RechargeOrPayBackActivity.showProperties(activity,result);
    }
}
