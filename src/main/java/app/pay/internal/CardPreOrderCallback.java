/*
 * Receives the pre-order reply requested by CardPayClickListener. Failure shows the message and
 * hides progress. Success reads transactionCode and privateKey from the JSON and hands both to
 * requestCardPay, without hiding progress here.
 */
package app.pay.internal;

import com.cmcc.migupaysdk.activity.RechargeByCardActivity;

import org.json.JSONObject;

final class CardPreOrderCallback implements PayRequestBuilder2.PayCallback2 {
    private CardPayClickListener owner;

    CardPreOrderCallback(CardPayClickListener paramUnionCardFastpay) {
        owner=paramUnionCardFastpay;
    }

    @Override
    public final void onFailure(String returnCode, String returnMsg) {
        RechargeByCardActivity.showToast(RechargeByCardActivity.getContext(owner.activity), returnMsg);
        owner.activity.dismissProgress();
    }

    @Override
    public final void onSuccess(JSONObject result) {
        String str1 = result.optString("transactionCode", "");
        // Without a fallback, optString returns an empty string for a missing key, the same as the
        // explicit default on the line above.
        String str2 = result.optString("privateKey");
        RechargeByCardActivity.requestCardPay(owner.activity, str1, str2);
    }
}
