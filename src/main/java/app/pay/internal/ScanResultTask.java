/*
 * Delivers one scan result. It takes the view's result handler and clears it first, so a later
 * result finds no handler. It then stops the camera preview and passes result to the handler if
 * there was one.
 */
package app.pay.internal;

import com.cmcc.migusso.sdk.camera.ZXingScannerView;
import com.google.zxing.Result;

public final class ScanResultTask implements Runnable {

    private ZXingScannerView scannerView;
    private Result result;

    public ScanResultTask(ZXingScannerView scannerView, Result result) {
        this.scannerView = scannerView;
        this.result = result;
    }

    @Override
    public final void run() {
        ZXingScannerView.ResultHandler rl = ZXingScannerView.getResultListener(scannerView);
        ZXingScannerView.clearResultListener(scannerView);
        if(scannerView.cameraPreview != null) {
            scannerView.cameraPreview.stopCameraPreview();
        }

        if(rl != null) {
            rl.handleResult(result);
        }
    }

}
