package app.pay.internal;

import com.cmcc.migusso.sdk.activity.InputNewPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class InputNewPasswordResultListener implements TokenListener {
    private InputNewPassword4ChangePwdActivity activity;

    public InputNewPasswordResultListener(InputNewPassword4ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject result) {
        // Forwards the raw response, null included, to onChangePasswordResult(activity, result). The submit listener uses
        // onLoginResult instead.
        InputNewPassword4ChangePwdActivity.onChangePasswordResult(activity, result);
    }

}
