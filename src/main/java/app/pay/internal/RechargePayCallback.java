/*
 * Handles the payment request reply on the recharge or pay-back screen, hiding progress in both
 * cases. Failure shows the returned message; success passes the JSON to startThirdPartyPay.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

import org.json.JSONObject;

public final class RechargePayCallback implements PayRequestBuilder2.PayCallback2 {
    private RechargeOrPayBackActivity activity;

    public RechargePayCallback(RechargeOrPayBackActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        activity.dismissProgress();
        RechargeOrPayBackActivity.showToast(RechargeOrPayBackActivity.getContext(activity), returnMsg);
    }

    @Override
    public final void onSuccess(JSONObject result) {
        activity.dismissProgress();
        RechargeOrPayBackActivity.startThirdPartyPay(activity, result);
    }

}
