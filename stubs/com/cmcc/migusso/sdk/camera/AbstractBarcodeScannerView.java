/*
 * Stand-in for the sign-in SDK's camera scanner view, its copy of the barcode scanner library's
 * BarcodeScannerView with the state open to the SDK's helpers (app.pay.internal.CameraThread,
 * CameraOpener and CameraStarter open the camera and lay out the preview from these fields). The
 * preview, the camera wrapper and the view finder are the served library's own
 * (me.dm7.barcodescanner.core); this class only keeps the state and switches flash and focus.
 */
package com.cmcc.migusso.sdk.camera;

import android.content.Context;
import android.hardware.Camera;
import android.widget.FrameLayout;

import app.pay.internal.CameraThread;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraUtils;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

public abstract class AbstractBarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    /** The open camera, null while none is open. */
    public CameraWrapper cameraWrapper;
    public CameraPreview cameraPreview;
    public IViewFinder viewFinderView;
    /** The thread that opens the camera. */
    public CameraThread cameraThread;
    /** The flash asked for before the camera opened; null leaves the camera's own. */
    public Boolean flashState;
    public boolean autofocusState = true;
    public boolean shouldScaleToFill = true;
    public boolean laserEnabled = true;

    public AbstractBarcodeScannerView(Context context) {
        super(context);
        viewFinderView = a(context);
    }

    /** The view finder drawn over the preview. */
    public IViewFinder a(Context context) {
        return new ViewFinderView(context);
    }

    public void setFlash(boolean on) {
        flashState = Boolean.valueOf(on);
        if (cameraWrapper == null || !CameraUtils.isFlashSupported(cameraWrapper.mCamera)) {
            return;
        }
        Camera.Parameters parameters = cameraWrapper.mCamera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (!mode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(mode);
            cameraWrapper.mCamera.setParameters(parameters);
        }
    }

    public void setFlashOn(boolean on) {
        setFlash(on);
    }

    public boolean isFlashOn() {
        if (cameraWrapper == null || !CameraUtils.isFlashSupported(cameraWrapper.mCamera)) {
            return flashState != null && flashState.booleanValue();
        }
        return Camera.Parameters.FLASH_MODE_TORCH.equals(cameraWrapper.mCamera.getParameters().getFlashMode());
    }

    public void setAutoFocus(boolean autoFocus) {
        autofocusState = autoFocus;
        if (cameraPreview != null) {
            cameraPreview.setAutoFocus(autoFocus);
        }
    }
}
