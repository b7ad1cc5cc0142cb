/*
 * Runs on the camera HandlerThread to open the camera with the given id, then posts a
 * CameraStarter to the main looper so the result is handled on the UI thread.
 */
package app.pay.internal;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import me.dm7.barcodescanner.core.CameraUtils;

public final class CameraOpener implements Runnable {
    final int cameraId;
    final CameraThread thread;
    
    public CameraOpener(CameraThread thread, int cameraId) {
        this.thread = thread;
        this.cameraId = cameraId;
    }

    @Override
    public final void run() {
        Camera cameraInstance = CameraUtils.getCameraInstance(this.cameraId);
        new Handler(Looper.getMainLooper()).post(new CameraStarter(this, cameraInstance));
    }
}
