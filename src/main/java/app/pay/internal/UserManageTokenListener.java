/*
 * Passes every token result, including null, unchanged to the user management activity's
 * handleTokenResult, without inspecting or keeping it.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class UserManageTokenListener implements TokenListener {
    private UserManageActivity activity;

    public UserManageTokenListener(UserManageActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        UserManageActivity.handleTokenResult(activity, jsonObj);
    }

}
