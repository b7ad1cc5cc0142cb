/*
 * Continues a third-party login once the bind query answers. Code 102000 means the openID is
 * already bound, so it goes on to getAccessTokenByThirdLogin with the stored appId, appKey,
 * openIdType and tokenType. Codes 103522 and 103521 open ThirdBindCheckActivity instead. A null
 * result or any other code goes straight to the wrapped listener.
 */
package app.pay.internal;

import android.content.Intent;
import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.ThirdBindCheckActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.ResourceUtil;

import org.json.JSONObject;

/**
 * 功能：绑定第三方
 *
 */
final class ThirdBindTokenListener implements TokenListener {
	private MiguAuthClient sdk;
    private TokenListener listener;
    private String appId;
    private String appKey;
    private String openIdType;
    private String tokenType;

    ThirdBindTokenListener(MiguAuthClient client, TokenListener listener, String id, String key, String openID,
            String token) {
        this.sdk = client;
        this.listener = listener;
        this.appId = id;
        this.appKey = key;
        this.openIdType = openID;
        this.tokenType = token;
    }

    @Override
    public final void onGetTokenComplete(JSONObject json) {
        if (json == null) {
            this.listener.onGetTokenComplete(json);
            return;
        }
        // A missing resultCode reads as -1 and falls into the pass-through branch.
        int resultCode = json.optInt("resultCode", -1);
        if (resultCode == 102000) {
            String openID = json.optString("openID");
            // The wrapped listener, not this one, receives the token result, so the bind check
            // runs only once.
            this.sdk.getAccessTokenByThirdLogin(this.appId, this.appKey, openID, this.openIdType, "", this.listener, this.tokenType);
        } else if (103522 == resultCode || 103521 == resultCode) {
            String openId = json.optString("openID");
            String bindMessage = json.optString("bindmsg");
            // If the service sent no bind message, the tip falls back to the string resource
            // looked up by the name "sso_str_third_bind_tip".
            if (TextUtils.isEmpty(bindMessage)) {
                bindMessage = this.sdk.context.getString(ResourceUtil.getStringId(this.sdk.context, "sso_str_third_bind_tip"));
            }
            // Cleared on the shared ResultJsonBuilder singleton before ThirdBindCheckActivity
            // starts.
            ResultJsonBuilder.getInstance().secondJsonCallBack = null;
            Intent intent = new Intent(this.sdk.context, ThirdBindCheckActivity.class);
            intent.putExtra("openID", openId);
            intent.putExtra("openIDType", this.openIdType);
            intent.putExtra("authntype", "MIGU");
            intent.putExtra("needLogin", true);
            intent.putExtra("tips", bindMessage);
            intent.putExtra("intentfrom", "APP");
            // 103522 makes the bind REQUIRED and 103521 makes it OPTIONAL; the wrapped listener is
            // not called on either path here.
            if (103522 == resultCode) {
                intent.putExtra("bindType", "REQUIRED");
            } else {
                intent.putExtra("bindType", "OPTIONAL");
            }
            // sdk.context may not be an Activity, and starting an activity from such a context
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.sdk.context.startActivity(intent);
        } else {
            this.listener.onGetTokenComplete(json);
        }
    }
}
