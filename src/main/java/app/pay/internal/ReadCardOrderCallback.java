/*
 * Handles the read-card order reply. Failure hides progress and shows the message. Success stores
 * transactionCode and privateKey from the JSON in the activity (empty strings when missing), then
 * calls requestPay without hiding progress.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeByReadCardActivity;

import org.json.JSONObject;

public final class ReadCardOrderCallback implements PayRequestBuilder2.PayCallback2 {
    private RechargeByReadCardActivity activity;

    public ReadCardOrderCallback(RechargeByReadCardActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        activity.dismissProgress();
        RechargeByReadCardActivity.showToast(RechargeByReadCardActivity.getContext(activity), returnMsg);
    }

    @Override
    public final void onSuccess(JSONObject result) {
        RechargeByReadCardActivity.setTransactionCode(activity, result.optString("transactionCode"));
        RechargeByReadCardActivity.setPrivateKey(activity, result.optString("privateKey"));
        RechargeByReadCardActivity.requestPay(activity);
    }
}
