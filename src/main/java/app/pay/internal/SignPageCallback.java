/*
 * Handles the reply to a sign-page request. On failure it shows a toast and hides the dialog. On
 * success it takes appSignature from the response and opens SignPageWebActivity for a result under
 * request code 6, with bank code UP and AppConfig's return url.
 */
package app.pay.internal;

import android.content.Intent;

import com.cmcc.migupaysdk.activity.SignPageWebActivity;
import com.cmcc.migupaysdk.activity.UnionPayCashierActivity;
import com.cmcc.migusso.sdk.view.SimpleToast;

import org.json.JSONObject;

/**
 * 签约页面请求回调：
 * 1.处理签约页面请求的回调结果
 * 2.跳转到签约网页界面
 */
public final class SignPageCallback implements PayRequestBuilder2.PayCallback2 {
    private UnionPayCashierActivity activity;

    public SignPageCallback(UnionPayCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(String returnCode, String msg) {
        new SimpleToast(UnionPayCashierActivity.getContext(activity), msg).show();
        activity.hideDialog();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.hideDialog();
        // A missing appSignature is passed on as an empty string, because optString returns an
        // empty string for absent keys.
        String appSignature = response.optString("appSignature");
        Intent intent = new Intent(UnionPayCashierActivity.getContext(activity), SignPageWebActivity.class);
        intent.putExtra("appSignature", appSignature);
        intent.putExtra("bankCode", "UP");
        intent.putExtra("returnUrl", AppConfig.getInstance().returnUrl);
        activity.startActivityForResult(intent, 6);
    }
}
