package com.obletec.bplusc.websearch.decoding;

import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.obletec.bplusc.websearch.MipcaActivityCapture;
import com.obletec.bplusc.websearch.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scanning of the QR code scanner: starts the camera preview, decodes its frames one by
 * one inside the scan frame (zxing, on a thread of its own) and hands the first code read to the
 * scanner screen; a frame without a code asks for the next.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_QUIT = 4;

    private final MipcaActivityCapture activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> formats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("QRDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    Looper looper = Looper.myLooper();
                    if (looper != null) {
                        looper.quit();
                    }
                }
            }
        };
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            camera.startPreview();
        }
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        CameraManager camera = CameraManager.get();
        Rect rect = camera == null ? null : camera.getFramingRectInPreview();
        Result result = null;
        if (data != null && rect != null && rect.right <= width && rect.bottom <= height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            obtainMessage(MSG_DECODED, result).sendToTarget();
        } else {
            sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODED:
                running = false;
                Result result = (Result) msg.obj;
                ResultPoint[] points = result.getResultPoints();
                if (points != null && activity.getViewfinderView() != null) {
                    for (ResultPoint point : points) {
                        if (point != null) {
                            activity.getViewfinderView().addPossibleResultPoint(point);
                        }
                    }
                }
                activity.handleDecode(result);
                break;
            case MSG_DECODE_FAILED:
                CameraManager camera = CameraManager.get();
                if (camera != null) {
                    camera.requestAutoFocus();
                    camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            camera.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
        activity.drawViewfinder();
    }

    /** Stops the scanning and its thread (the scanner is leaving the screen). */
    public void quitSynchronously() {
        running = false;
        CameraManager camera = CameraManager.get();
        if (camera != null) {
            camera.stopPreview();
        }
        decodeHandler.sendEmptyMessage(MSG_QUIT);
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(MSG_DECODED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
