package com.obletec.bplusc.websearch.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the QR code scanner: opens it on the preview surface, runs the preview in
 * portrait, hands single preview frames to the decoder, switches the torch, and tells where the
 * scan frame (a centred square) lies on the screen and in the preview frames.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point screenSize;
    private Point previewSize;
    private Rect framingRect;
    private Rect framingRectInPreview;

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Made once per process, with the application context. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static CameraManager getInstance() {
        return cameraManager;
    }

    /** Opens the camera (once) and shows its preview on the surface. */
    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = size == null ? null : new Point(size.width, size.height);
            framingRectInPreview = null;
        }
        camera.setPreviewDisplay(holder);
    }

    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Point screen = getScreenSize();
        // The preview runs turned by 90 degrees: its width lies along the screen's height.
        Camera.Size best = null;
        long bestDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long diff = Math.abs(size.width - screen.y) + Math.abs(size.height - screen.x);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        return best;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Closes the camera (the torch goes out with it). */
    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Sends the next preview frame to the handler as message `what` (data: the frame's bytes). */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    if (handler != null && previewSize != null) {
                        handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** Lets the camera focus again (a frame that decodes nothing may be out of focus). */
    public void requestAutoFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                // Fixed-focus cameras refuse: their frames are as sharp as they get.
            }
        }
    }

    public void setFlashlight(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private Point getScreenSize() {
        if (screenSize == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize = new Point(metrics.widthPixels, metrics.heightPixels);
        }
        return screenSize;
    }

    /** The scan frame on the screen: a centred square, 5/8 of the screen's width wide. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = getScreenSize();
            int side = screen.x * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The scan frame in the (landscape) preview frame's coordinates. */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null && previewSize != null) {
            Rect rect = getFramingRect();
            Point screen = getScreenSize();
            // Screen x runs along the preview's height, screen y along its width.
            framingRectInPreview = new Rect(
                    rect.top * previewSize.x / screen.y,
                    rect.left * previewSize.y / screen.x,
                    rect.bottom * previewSize.x / screen.y,
                    rect.right * previewSize.y / screen.x);
        }
        return framingRectInPreview;
    }
}
