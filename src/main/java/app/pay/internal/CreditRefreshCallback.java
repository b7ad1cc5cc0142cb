/*
 * Handles the credit query made when the credit screen is refreshed. Failures hide the loading
 * view and show the message. Success passes the result, together with the activity's id value and
 * bank code, to the activity's own handling without hiding the loading view.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

import org.json.JSONObject;

public final class CreditRefreshCallback implements PayRequestBuilder2.PayCallback2 {
    private MiguCreditManageActivity activity;

    public CreditRefreshCallback(MiguCreditManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String msg) {
        activity.hideLoading();
        MiguCreditManageActivity.showToast(MiguCreditManageActivity.getContext(activity), msg);
    }

    @Override
    public final void onSuccess(JSONObject result) {
        MiguCreditManageActivity.handleCreditQueryResult(activity, MiguCreditManageActivity.getIdValue(activity), MiguCreditManageActivity.getBankCode(activity), result);
    }

}
