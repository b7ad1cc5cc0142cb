/*
 * Routes a token result either to the external listener supplied by the calling app, followed by
 * message 16 to the activity's handler, or to the activity's own token-result handling.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.ThirdBindPhoneActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

public final class ForwardTokenListener implements TokenListener {
    private ThirdBindPhoneActivity activity;

    public ForwardTokenListener(ThirdBindPhoneActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObj) {
        // Started from an app with its own listener: pass the result on, else let the activity handle it.
        if ("APP".equals(ThirdBindPhoneActivity.getSourceType(activity)) && ThirdBindPhoneActivity.getTokenListener(activity) != null) {
            ThirdBindPhoneActivity.getTokenListener(activity).onGetTokenComplete(jsonObj);
            // Message 16 is sent only after the external listener has returned, and only if a
            // handler exists.
            if (ThirdBindPhoneActivity.getHandler(activity) != null)
                ThirdBindPhoneActivity.getHandler(activity).sendEmptyMessage(16);
        }
        else
        {
            ThirdBindPhoneActivity.handleTokenResult(activity, jsonObj);
        }
    }

}
