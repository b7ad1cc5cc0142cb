/*
 * Wraps a TokenListener for auto login. A null result or resultCode 102000 passes straight to the
 * wrapped listener. Any other code opens AutoLoginActivity instead, and the wrapped listener is
 * not called.
 */
package app.pay.internal;

import android.content.Context;
import android.content.Intent;

import com.cmcc.migusso.sdk.activity.AutoLoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 功能：监听自动登录
 *
 */
final class AutoLoginTokenListener implements TokenListener {
	private MiguAuthClient sdk;
    private TokenListener listener;
    private Context context;

    AutoLoginTokenListener(MiguAuthClient client, TokenListener listener, Context ctx) {
        this.sdk = client;
        this.listener = listener;
        this.context = ctx;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        if (json == null) {
            this.listener.onGetTokenComplete(json);
        } else if (json.optInt("resultCode", -1) == 102000) {
            this.listener.onGetTokenComplete(json);
        } else {
            Intent intent = new Intent(this.context, AutoLoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }
}
