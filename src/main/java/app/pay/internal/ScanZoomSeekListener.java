/*
 * Zoom listener for the scan viewfinder. Each zoom-in or zoom-out call moves the current zoom by
 * 2, applies it with setZoomLevel, then cancels and clears any running timer.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.activity.QRCodeScanActivity;
import com.cmcc.migusso.sdk.view.CustomViewFinderView;

/**
 * 扫码界面放大缩小回调监听器。
 */
public final class ScanZoomSeekListener implements CustomViewFinderView.ZoomListener {

    private QRCodeScanActivity activity;

    public ScanZoomSeekListener(QRCodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoomIn() {
        // No bounds are checked here; a current zoom of 10 becomes 12 and is passed on as it is.
        QRCodeScanActivity.setCurrentZoom(activity, QRCodeScanActivity.getCurrentZoom(activity) + 2);
        QRCodeScanActivity.setZoomLevel(activity, QRCodeScanActivity.getCurrentZoom(activity));
        // The timer is stopped after the manual step, so it does not keep running once the user
        // has chosen a zoom.
        if (QRCodeScanActivity.getTimer(activity) != null) {
            QRCodeScanActivity.getTimer(activity).cancel();
            QRCodeScanActivity.clearTimer(activity);
        }
    }

    @Override
    public final void onZoomOut() {
        QRCodeScanActivity.setCurrentZoom(activity, QRCodeScanActivity.getCurrentZoom(activity) - 2);
        QRCodeScanActivity.setZoomLevel(activity, QRCodeScanActivity.getCurrentZoom(activity));
        if (QRCodeScanActivity.getTimer(activity) != null) {
            QRCodeScanActivity.getTimer(activity).cancel();
            QRCodeScanActivity.clearTimer(activity);
        }
    }
}
