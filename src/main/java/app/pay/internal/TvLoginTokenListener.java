/*
 * Checks the token reply on the scan login screen. On success it passes the token, with the login
 * parameter and extra given at construction, to submitScanLogin. Every other outcome posts a
 * message to the activity through postMessage instead.
 */
package app.pay.internal;

import android.text.TextUtils;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

/**
 * 扫码登录界面获取Token回调监听器。
 */
@NBSInstrumented
public final class TvLoginTokenListener implements TokenListener {

    private QRCodeScanLoginActivity activity;
    private String loginParam;
    private String loginExtra;

    public TvLoginTokenListener(QRCodeScanLoginActivity activity, String loginParam, String loginExtra) {
        this.activity = activity;
        this.loginParam = loginParam;
        this.loginExtra = loginExtra;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        if (jsonObject == null) {
            QRCodeScanLoginActivity.postMessage(activity, 2, "TV端登录失败");
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            // These two codes are checked before the token, so they post type 4 with resultString
            // even when a token is present.
            if (resultCode == 102102 || resultCode == 102101) {
                QRCodeScanLoginActivity.postMessage(activity, 4, jsonObject.optString("resultString"));
            } else {
                LogUtil.debug("resultCode = " + resultCode);
                String token = jsonObject.optString("token");
                // An empty or missing token posts the fixed failure text whatever the code; for
                // example, code 102000 with no token still fails.
                if (TextUtils.isEmpty(token)) {
                    QRCodeScanLoginActivity.postMessage(activity, 2, "TV端登录失败");
                } else {
                    // With a token but a code other than 102000, the code appears in the failure
                    // text, for example (-1) when resultCode is missing.
                    if (resultCode != 102000) {
                        QRCodeScanLoginActivity.postMessage(activity, 2, String.format("服务器开小差了，请稍后再试(%d)", resultCode));
                    } else {
                        QRCodeScanLoginActivity.submitScanLogin(activity, loginParam, loginExtra, token);
                    }
                }
            }
        }
    }
}
