/*
 * HandlerThread that starts itself in its constructor, so its looper is ready at once, and holds
 * the scanner view for camera work.
 */
package app.pay.internal;

import android.os.HandlerThread;

import com.cmcc.migusso.sdk.camera.AbstractBarcodeScannerView;

public final class CameraThread extends HandlerThread {
    AbstractBarcodeScannerView scannerView;
    
    public CameraThread(AbstractBarcodeScannerView scannerView) {
        super("CameraHandlerThread");
        this.scannerView = scannerView;
        this.start();
    }

}
