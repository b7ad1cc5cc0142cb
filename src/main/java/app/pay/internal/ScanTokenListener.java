/*
 * Reports a token request on the scan screen as what 1 to the scan handler, with a Boolean in obj
 * that is true only when resultCode is 102000.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 扫码界面获取Token回调监听器。
 */
public final class ScanTokenListener implements TokenListener {

    private QRCodeScanActivity activity;

    public ScanTokenListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGetTokenComplete(JSONObject jsonObject) {
        // A null reply sends false, and so does a missing resultCode, which reads as -1; nothing
        // is sent when the handler is null.
        if (jsonObject == null) {
            if (QRCodeScanActivity.getScanHandler(activity) != null) {
                QRCodeScanActivity.getScanHandler(activity).obtainMessage(1, false).sendToTarget();
            }
        } else {
            int resultCode = jsonObject.optInt("resultCode", -1);
            if (QRCodeScanActivity.getScanHandler(activity) != null) {
                QRCodeScanActivity.getScanHandler(activity).obtainMessage(1, resultCode == 102000).sendToTarget();
            }
        }
    }
}
