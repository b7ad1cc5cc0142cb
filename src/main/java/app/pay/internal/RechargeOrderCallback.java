/*
 * Handles the order reply on the recharge or pay-back screen. Failure hides progress and shows the
 * message. Success saves transactionCode and privateKey in the activity (empty strings when
 * missing) and then calls requestPay, leaving progress visible.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeOrPayBackActivity;

import org.json.JSONObject;

public final class RechargeOrderCallback implements PayRequestBuilder2.PayCallback2 {
    private RechargeOrPayBackActivity activity;

    public RechargeOrderCallback(RechargeOrPayBackActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        activity.dismissProgress();
        RechargeOrPayBackActivity.showToast(RechargeOrPayBackActivity.getContext(activity), returnMsg);
    }

    @Override
    public final void onSuccess(JSONObject result) {
        RechargeOrPayBackActivity.setTransactionCode(activity, result.optString("transactionCode"));
        RechargeOrPayBackActivity.setPrivateKey(activity, result.optString("privateKey"));
        RechargeOrPayBackActivity.requestPay(activity);
    }

}
