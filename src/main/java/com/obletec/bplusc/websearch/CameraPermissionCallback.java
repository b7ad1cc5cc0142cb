/*
 * Continues MipcaActivityCapture's startup once the camera permission request answers. On grant it
 * opens the shared CameraManager camera on the given surface and creates the capture handler if
 * none exists. On denial or a never-ask answer it clears cameraPermissionEnabled and shows the
 * capture's permission dialog, whose buttons the camera cancel and settings listeners handle.
 */
package com.obletec.bplusc.websearch;

import android.view.SurfaceHolder;

import com.obletec.bplusc.websearch.camera.CameraManager;
import com.obletec.bplusc.websearch.decoding.CaptureActivityHandler;
import com.obletec.uilib.permission.PermissionCallback;

final class CameraPermissionCallback implements PermissionCallback {
    final MipcaActivityCapture capture;
    final SurfaceHolder holder;

    CameraPermissionCallback(MipcaActivityCapture mipcaActivityCapture, SurfaceHolder surfaceHolder) {
        this.capture = mipcaActivityCapture;
        this.holder = surfaceHolder;
    }

    @Override
    public final void onGranted() {
        // If opening fails, cameraPermissionEnabled keeps its old value and the permission dialog shows. The capture
        // handler below is still created either way.
        try {
            CameraManager.getInstance().openCamera(this.holder);
            this.capture.cameraPermissionEnabled = true;
        } catch (Exception ioe) {
            ioe.printStackTrace();
            MipcaActivityCapture.showCameraPermissionDialog(this.capture);
        }
        // The null check keeps a single CaptureActivityHandler per capture, even if onGranted runs
        // again.
        if (this.capture.captureHandler == null) {
            this.capture.captureHandler = new CaptureActivityHandler(this.capture, this.capture.decodeFormats, this.capture.characterSet);
        }
    }

    @Override
    public final void onDenied() {
        this.capture.cameraPermissionEnabled = false;
        MipcaActivityCapture.showCameraPermissionDialog(this.capture);
    }

    @Override
    public final void onNeverAsk() {
        MipcaActivityCapture.showCameraPermissionDialog(this.capture);
        this.capture.cameraPermissionEnabled = false;
    }
}
