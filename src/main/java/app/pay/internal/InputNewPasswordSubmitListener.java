package app.pay.internal;

import com.cmcc.migusso.sdk.activity.InputNewPassword4ChangePwdActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class InputNewPasswordSubmitListener implements TokenListener {
    private InputNewPassword4ChangePwdActivity activity;

    public InputNewPasswordSubmitListener(InputNewPassword4ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(final JSONObject result) {
        // Forwards the raw response, null included, to onLoginResult(activity, result). The result listener uses
        // onChangePasswordResult instead.
        InputNewPassword4ChangePwdActivity.onLoginResult(activity, result);
    }

}
