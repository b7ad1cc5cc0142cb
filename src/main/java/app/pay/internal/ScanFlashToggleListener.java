/*
 * Lamp listener for the scan viewfinder that flips the scanner view's flash on each tap, reading
 * the state with isFlashOn and setting the opposite.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.view.CustomViewFinderView;

/**
 * 扫码界面开关闪光灯监听器。
 */
public final class ScanFlashToggleListener implements CustomViewFinderView.LampToggleListener {

    private QRCodeScanActivity activity;

    public ScanFlashToggleListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLampClick() {
        QRCodeScanActivity.getScannerView(activity).setFlashOn(!QRCodeScanActivity.getScannerView(activity).isFlashOn());
    }
}
