/*
 * Click handler for the scan screen's zoom button. From the default zoom it sets a zoom derived
 * from the camera's maximum; from any other zoom it goes back to the default.
 */
package app.pay.internal;

import android.hardware.Camera;
import android.view.View;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.util.CommonUtils;

/**
 * 扫码界面点击变焦按钮监听器。
 */
public final class ScanZoomClickListener implements View.OnClickListener {

    private QRCodeScanActivity activity;

    public ScanZoomClickListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Acts only when CommonUtils.isFastClick returns true; other clicks are ignored.
        if (CommonUtils.isFastClick()) {
            // Any running scan timer is cancelled and cleared before the zoom changes.
            if (QRCodeScanActivity.getTimer(activity) != null) {
                QRCodeScanActivity.getTimer(activity).cancel();
                QRCodeScanActivity.clearTimer(activity);
            }
            if (QRCodeScanActivity.getCurrentZoom(activity) == QRCodeScanActivity.getDefaultZoom()) {
                // The camera wrapper is copied from the scanner view into the activity; if it is
                // null, no zoom is set.
                activity.cameraWrapper = QRCodeScanActivity.getScannerView(activity).cameraWrapper;
                if (activity.cameraWrapper != null) {
                    Camera.Parameters parameters = activity.cameraWrapper.mCamera.getParameters();
                    QRCodeScanActivity.setMaxZoom(activity, parameters.getMaxZoom());
                    // Above the threshold the half factor is used, otherwise the full factor, and
                    // the product is truncated to int; for example, a factor of 0.25 and a max
                    // zoom of 30 give 7.5, stored as 7.
                    if (QRCodeScanActivity.getMaxZoom(activity) > QRCodeScanActivity.getZoomThreshold(activity)) {
                        QRCodeScanActivity.setZoomBase(activity, (int) (QRCodeScanActivity.getZoomFactorHalf(activity) * QRCodeScanActivity.getMaxZoom(activity)));
                    } else {
                        QRCodeScanActivity.setZoomBase(activity, (int) (QRCodeScanActivity.getZoomFactorFull(activity) * QRCodeScanActivity.getMaxZoom(activity)));
                    }
                    QRCodeScanActivity.setZoomLevel(activity, QRCodeScanActivity.getZoomBase(activity));
                }
            } else {
                QRCodeScanActivity.setZoomLevel(activity, QRCodeScanActivity.getDefaultZoom());
            }
        }
    }
}
