/*
 * Maps a token reply on the scan screen to one of three scan-handler messages: what 2, what 3
 * carrying the server's resultString, or what 4 on success.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 扫码界面登录结果回调监听器。
 */
public final class ScanTokenErrorListener implements TokenListener {

    private QRCodeScanActivity activity;

    public ScanTokenErrorListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        if (jsonObject == null) {
            QRCodeScanActivity.getScanHandler(activity).obtainMessage(2).sendToTarget();
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            // A null reply and these five codes share what 2. Any other code except 102000,
            // including -1 for a missing resultCode, gets what 3.
            if (resultCode == 102220 || resultCode == 102221 || resultCode == 102222 ||
                    resultCode == 102102 || resultCode == 102101) {
                QRCodeScanActivity.getScanHandler(activity).obtainMessage(2).sendToTarget();
            } else if (resultCode != 102000) {
                QRCodeScanActivity.getScanHandler(activity).obtainMessage(3, jsonObject.optString("resultString")).sendToTarget();
            } else {
                QRCodeScanActivity.getScanHandler(activity).obtainMessage(4).sendToTarget();
            }
        }
    }
}
