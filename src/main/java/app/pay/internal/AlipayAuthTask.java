/*
 * Runs Alipay authorization on whatever thread executes it. It calls the Alipay SDK's authV2 with
 * the order string, pulls the auth_code out of the "&"-separated result, and exchanges it for a
 * token through AlipayAuth.fetchToken. The access_token and user_id from that token response go to
 * MiguAuthClient.queryThirdBindForLogin as login type "ALIPAY", which takes over answering the
 * listener. A non-"9000" status, an empty token or a parse exception instead gives the listener
 * code 102303 and broadcasts a cancel with type "16".
 */
package app.pay.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：支付宝认证线程
 *
 */
@NBSInstrumented
final class AlipayAuthTask implements Runnable {
    private MiguAuthClient sdk;
    private Activity activity;
    private String orderInfo;
    private String appId;
    private String appKey;
    private TokenListener listener;

    AlipayAuthTask(MiguAuthClient client, Activity act, String order, String id, String key,
            TokenListener listener) {
        this.sdk = client;
        this.activity = act;
        this.orderInfo = order;
        this.appId = id;
        this.appKey = key;
        this.listener = listener;
    }

    @Override
    public final void run() {
        String authCode;
        Map<String, String> retMap = new AuthTask(this.activity).authV2(this.orderInfo, true);
        if ("9000".equals(retMap.get("resultStatus"))) {
            // The result is a query-style string; for example "result_code=200&auth_code=abc"
            // yields authCode "abc". If no pair starts with auth_code, authCode stays "", and if
            // several match, the last one wins.
            String[] resultArr = retMap.get("result").split("&");
            authCode = "";
            for (int index = 0; index < resultArr.length; index++) {
                if (resultArr[index].startsWith("auth_code")) {
                    authCode = resultArr[index].substring(resultArr[index].indexOf("=") + 1);
                }
            }
            String fetchToken = AlipayAuth.fetchToken(authCode);
            // An empty token ends here with the same failure report as the end of run, then
            // returns so that report is not sent twice.
            if (TextUtils.isEmpty(fetchToken)) {
                JSONObject result = ResultJsonBuilder.buildResultWithMessage(102303, "授权失败");
                this.listener.onGetTokenComplete(result);
                PayHelper.broadcastUnionAuthResult(sdk.context, "16", null, 102303, "授权取消");
                return;
            }
            try {
                // If the response has no "alipay_system_oauth_token_response" object,
                // optJSONObject gives null and the next line throws. The catch below absorbs it,
                // and control falls through to the failure report.
                JSONObject resultJson = NBSJSONObjectInstrumentation.init(fetchToken)
                        .optJSONObject("alipay_system_oauth_token_response");
                String accessToken = resultJson.optString("access_token");
                String userId = resultJson.optString("user_id");
                MiguAuthClient.queryThirdBindForLogin(sdk, this.appId, this.appKey, userId, accessToken, "ALIPAY",
                        AlipayAuth.getAppId(), this.listener);
                // Returning skips the failure report; from here the listener gets its answer
                // through queryThirdBindForLogin.
                return;
            } catch (Exception e) {
                // 解析失败时按授权失败处理
            }
        }
        // Reached when resultStatus is not "9000" or when parsing the token response threw.
        JSONObject result = ResultJsonBuilder.buildResultWithMessage(102303, "授权失败");
        this.listener.onGetTokenComplete(result);
        PayHelper.broadcastUnionAuthResult(sdk.context, "16", null, 102303, "授权取消");
    }
}
