/*
 * Receives ShareSDK callbacks for a third-party login. When action 8 completes, it reads the user
 * id and token from the platform's PlatformDb and passes them, with loginType and provider, to
 * queryThirdBindForLogin. Every other callback gives the listener code 102303 "授权失败". Errors and
 * cancels for action 8 also broadcast a union-auth cancel tagged with loginType.
 */
package app.pay.internal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能：监听第三方登录授权
 *
 */
final class ThirdLoginListener implements PlatformActionListener {
    private MiguAuthClient sdk;
    private String appId;
    private String appKey;
    private String loginType;
    /**
     * Passed in the argument slot that AlipayAuthTask fills with AlipayAuth.getAppId().
     */
    private String provider;
    private TokenListener listener;

    ThirdLoginListener(MiguAuthClient client, String id, String key, String type, String thirdPart,
            TokenListener listener) {
        this.sdk = client;
        this.appId = id;
        this.appKey = key;
        this.loginType = type;
        this.provider = thirdPart;
        this.listener = listener;
    }

    @Override
    public final void onError(Platform platform, int action, Throwable t) {
        // The broadcast happens only for action 8, but the listener below is told of the failure
        // for any action.
        if (action == 8) {
            LogUtil.info("doThirdLogin ", platform.getName() + " Login onError ...");
            PayHelper.broadcastUnionAuthResult(sdk.context, this.loginType, null, 102303, "授权取消");
        }
        JSONObject result = ResultJsonBuilder.buildResultWithMessage(102303, "授权失败");
        this.listener.onGetTokenComplete(result);
    }

    @Override
    public final void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        if (action == 8) {
            PlatformDb db = platform.getDb();
            String userId = db.getUserId();
            String token = db.getToken();
            // The return skips the failure result, leaving the answer to the listener to
            // queryThirdBindForLogin.
            MiguAuthClient.queryThirdBindForLogin(sdk, this.appId, this.appKey, userId, token, this.loginType,
                    this.provider, this.listener);
            return;
        }
        // Completion of any action other than 8 counts as failure, and unlike onError and onCancel
        // nothing is broadcast.
        JSONObject result = ResultJsonBuilder.buildResultWithMessage(102303, "授权失败");
        this.listener.onGetTokenComplete(result);
    }

    @Override
    public final void onCancel(Platform platform, int action) {
        if (action == 8) {
            LogUtil.info("doThirdLogin ", platform.getName() + " Login onCancel ...");
            PayHelper.broadcastUnionAuthResult(sdk.context, this.loginType, null, 102303, "授权取消");
        }
        JSONObject result = ResultJsonBuilder.buildResultWithMessage(102303, "授权失败");
        this.listener.onGetTokenComplete(result);
    }
}
