/*
 * Hands each token reply, unexamined and possibly null, to BindPhoneNumActivity.handleBindResult
 * for the activity given at construction, so all parsing and UI work happens there.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 结果转交 BindPhoneNumActivity 处理
public final class BindPhoneNumTokenListener implements TokenListener {

    private BindPhoneNumActivity activity;

    public BindPhoneNumTokenListener(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        BindPhoneNumActivity.handleBindResult(this.activity, jsonObj);
    }
}
