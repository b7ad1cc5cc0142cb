/*
 * Turns a recharge or repayment result JSON into user feedback on the recharge or pay-back screen.
 * The outcome comes from "status" and "resultMsg", and the activity's pay item type picks the
 * texts: "19" uses a success text formatted with points and recharge fee, "16" a repay success
 * text. Status "0" shows the result, and "1" shows a toast of the failure text followed by
 * resultMsg. A null result, any other status or any other item type does nothing beyond the debug
 * log.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

public final class RechargeResultCallback implements PayCallback {
    private RechargeOrPayBackActivity activity;

    public RechargeResultCallback(RechargeOrPayBackActivity activity) {
        this.activity=activity;
    }

    @Override
    public     final void payCallback(JSONObject rechargeResult) {
        LogUtil.debug(RechargeOrPayBackActivity.getTag(), "rechargeResult:" + rechargeResult);
        if (null == rechargeResult) {
            return;
        }
        // optString returns an empty string for missing keys, so a result without a status matches
        // neither branch and shows nothing.
        String status = rechargeResult.optString("status");
        String resultMsg = rechargeResult.optString("resultMsg");
        String text;
        switch (RechargeOrPayBackActivity.getPayItemType(activity)) {
            case "19":  // 充值
                if ("0".equals(status)) {
                    // The resource string is formatted with two arguments, points first and then
                    // recharge fee, both converted to strings.
                    text = String.format(
                            (RechargeOrPayBackActivity.getContext(activity)).getString(ResourceUtil.getStringId(RechargeOrPayBackActivity.getContext(activity), "union_pay_recharge_success_reminder")),
                            String.valueOf(RechargeOrPayBackActivity.getPoints(activity)), String.valueOf(RechargeOrPayBackActivity.getRechargeFee(activity)));
                    RechargeOrPayBackActivity.showResult(activity, text);

                } else if ("1".equals(status)) {
                    // resultMsg is appended straight after the failure text with no separator
                    // added.
                    RechargeOrPayBackActivity.showToast(RechargeOrPayBackActivity.getContext(activity),
                            activity.getString(ResourceUtil.getStringId(RechargeOrPayBackActivity.getContext(activity),
                                    "union_pay_text_recharge_fail")) + resultMsg);
                }
                break;
            case "16":
                if ("0".equals(status)) {
                    text = (RechargeOrPayBackActivity.getContext(activity)).getString(ResourceUtil.getStringId(RechargeOrPayBackActivity.getContext(activity), "union_pay_text_repay_success"));
                    RechargeOrPayBackActivity.showResult(activity, text);

                } else if ("1".equals(status)) {
                    RechargeOrPayBackActivity.showToast(RechargeOrPayBackActivity.getContext(activity),
                            activity.getString(ResourceUtil.getStringId(RechargeOrPayBackActivity.getContext(activity),
                                    "union_pay_text_repay_fail")) + resultMsg);
                }
                break;
            default:
                break;
        }
    }
}
