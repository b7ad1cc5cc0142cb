/*
 * Callback that closes the held QR-code scan activity by calling finish whenever callback is
 * invoked; it receives no result data.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.common.ICallBack;

/**
 * 扫码界面结束回调。
 */
public final class ScanFinishCallback implements ICallBack {

    private QRCodeScanActivity activity;

    public ScanFinishCallback(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void callback() {
        activity.finish();
    }
}
