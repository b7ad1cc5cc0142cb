package com.obletec.bplusc.websearch;

import android.view.SurfaceHolder;

import com.obletec.bplusc.websearch.camera.CameraManager;
import com.obletec.bplusc.websearch.decode.CaptureHandler;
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
        // If opening fails, cameraOpened keeps its old value and access$5700 runs. The capture
        // handler below is still created either way.
        try {
            CameraManager.getInstance().openCamera(this.holder);
            this.capture.cameraOpened = true;
        } catch (Exception ioe) {
            ioe.printStackTrace();
            MipcaActivityCapture.access$5700(this.capture);
        }
        // Created only once, so a later grant reuses the existing handler.
        if (this.capture.captureHandler == null) {
            this.capture.captureHandler = new CaptureHandler(this.capture, this.capture.scanFormats, this.capture.scanCharset);
        }
    }

    @Override
    public final void onDenied() {
        // Denied and never-ask end in the same state; only the order of the two steps differs.
        this.capture.cameraOpened = false;
        MipcaActivityCapture.access$5700(this.capture);
    }

    @Override
    public final void onNeverAsk() {
        MipcaActivityCapture.access$5700(this.capture);
        this.capture.cameraOpened = false;
    }
}
