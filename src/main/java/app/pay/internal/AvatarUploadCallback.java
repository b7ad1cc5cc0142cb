package app.pay.internal;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/** The answer to an avatar upload, read by the personal info page. */
public final class AvatarUploadCallback implements TokenListener {
    private UserManageActivity activity;

    public AvatarUploadCallback(UserManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        UserManageActivity.dispatchUploadResult(activity, json);
    }
}
