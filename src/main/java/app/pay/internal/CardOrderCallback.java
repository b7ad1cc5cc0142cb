/*
 * Handles the server reply to a card-recharge request. On failure it shows the returned message
 * and hides progress; on success it hides progress and passes the JSON result to the activity's
 * handlePayResult.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

import org.json.JSONObject;

public final class CardOrderCallback implements PayRequestBuilder2.PayCallback2 {
    private RechargeByCardActivity          activity;

    public CardOrderCallback(RechargeByCardActivity activity) {
        this.activity=activity;
    }


    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        RechargeByCardActivity.showToast(RechargeByCardActivity.getContext(activity), returnMsg);
        activity.dismissProgress();
    }

    @Override
    public final void onSuccess(JSONObject result) {
        activity.dismissProgress();
        RechargeByCardActivity.handlePayResult(activity, result);
    }

}
