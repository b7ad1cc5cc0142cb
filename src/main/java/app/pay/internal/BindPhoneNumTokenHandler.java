package app.pay.internal;

import com.cmcc.migusso.sdk.activity.BindPhoneNumActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

// 结果转交 BindPhoneNumActivity 处理
public final class BindPhoneNumTokenHandler implements TokenListener {

    private BindPhoneNumActivity activity;

    public BindPhoneNumTokenHandler(BindPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // Routes to the SMS code result rather than the bind result; the JSON, possibly null, is passed on unchecked.
        BindPhoneNumActivity.handleSmsCodeResult(this.activity, jsonObj);
    }
}
