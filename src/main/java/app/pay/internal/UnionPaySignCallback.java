/*
 * Handles the reply to a signing request on channel "UP". A failure shows a toast and hides
 * progress. A success opens the sign web page with the reply's appSignature and the configured
 * return URL, expecting a result under request code 6.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.SignPageWebActivity;
import com.cmcc.migupaysdk.activity.UnionPayPopupCashierActivity;
import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONObject;

/**
 * 银联签约回调
 */
public final class UnionPaySignCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayPopupCashierActivity activity;

    public UnionPaySignCallback(UnionPayPopupCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(String errorCode, String errorMsg) {
        new SimpleToast(UnionPayPopupCashierActivity.getContext(activity), errorMsg).show();
        activity.dismissProgress();
    }

    @Override
    public final void onSuccess(JSONObject data) {
        activity.dismissProgress();

        // A missing appSignature is passed on as an empty string by optString.
        String signData = data.optString("appSignature");
        Intent intent = new Intent(UnionPayPopupCashierActivity.getContext(activity), SignPageWebActivity.class);
        intent.putExtra("appSignature", signData);
        intent.putExtra("bankCode", "UP");
        intent.putExtra("returnUrl", AppConfig.getInstance().returnUrl);
        activity.startActivityForResult(intent, 6);
    }
}
