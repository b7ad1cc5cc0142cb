/*
 * Handles the answer to the forgot-password verification request. Success stores the transaction
 * code and private key from the result. It then moves either to the next step or straight to
 * setting the password, depending on whether an SMS code is needed.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguMoneyForgetPwdActivity;

import org.json.JSONObject;

public final class ForgetPwdCallback implements PayRequestBuilder2.PayCallback2 {
    private MiguMoneyForgetPwdActivity activity;

    public ForgetPwdCallback(MiguMoneyForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String msg) {
        if (MiguMoneyForgetPwdActivity.isNeedSmsCode(activity)) {
            // The submit button is re-enabled only in SMS mode so the request can be sent again.
            MiguMoneyForgetPwdActivity.getSubmitButton(activity).setEnabled(true);
        }

        MiguMoneyForgetPwdActivity.dismissLoading(activity);
        MiguMoneyForgetPwdActivity.showToast(MiguMoneyForgetPwdActivity.getContext(activity), msg);
    }

    @Override
    public final void onSuccess(JSONObject result) {
        MiguMoneyForgetPwdActivity.setTransactionCode(activity, result.optString("transactionCode"));

        MiguMoneyForgetPwdActivity.setPrivateKey(activity, result.optString("privateKey"));

        if (MiguMoneyForgetPwdActivity.isNeedSmsCode(activity)) {
            MiguMoneyForgetPwdActivity.goNextStep(activity);
        } else {
            MiguMoneyForgetPwdActivity.goSetPassword(activity);
        }
    }

}
