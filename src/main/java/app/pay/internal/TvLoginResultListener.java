/*
 * Reports the login submit result on the scan login screen through
 * QRCodeScanLoginActivity.postMessage: type 1 with a success text, or type 2 with a failure text.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanLoginActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 扫码登录界面登录提交回调监听器。
 */
public final class TvLoginResultListener implements TokenListener {

    private QRCodeScanLoginActivity activity;

    public TvLoginResultListener(QRCodeScanLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        if (jsonObject == null) {
            QRCodeScanLoginActivity.postMessage(activity, 2, "TV端登录失败");
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            if (resultCode != 102000) {
                // The code goes into the failure text, so a missing resultCode shows as (-1).
                QRCodeScanLoginActivity.postMessage(activity, 2, String.format("服务器开小差了，请稍后再试(%d)", resultCode));
            } else {
                QRCodeScanLoginActivity.postMessage(activity, 1, "TV端登录成功");
            }
        }
    }
}
