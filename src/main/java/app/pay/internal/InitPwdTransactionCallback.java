/*
 * Handles the reply to the transaction request on the initial-password screen. Failure shows the
 * server message, hides loading and resets the input. Success stores the returned transactionCode
 * and privateKey, which are empty when absent, before goNextStep runs, so the next step can read
 * them.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyInitPwdActivity;

import org.json.JSONObject;

public final class InitPwdTransactionCallback implements PayRequestBuilder2.PayCallback2 {

    private MiguMoneyInitPwdActivity activity;

    public InitPwdTransactionCallback(MiguMoneyInitPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String returnCode, String returnMsg) {
        MiguMoneyInitPwdActivity.showMessage(MiguMoneyInitPwdActivity.getContext(activity), returnMsg);
        MiguMoneyInitPwdActivity.hideLoading(activity);
        MiguMoneyInitPwdActivity.resetInput(activity);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        MiguMoneyInitPwdActivity.setTransactionCode(activity, jsonObject.optString("transactionCode"));
        MiguMoneyInitPwdActivity.setPrivateKey(activity, jsonObject.optString("privateKey"));
        MiguMoneyInitPwdActivity.goNextStep(activity);
    }
}
