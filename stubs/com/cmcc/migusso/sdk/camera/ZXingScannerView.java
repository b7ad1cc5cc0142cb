/*
 * Stand-in for the sign-in SDK's QR code scanner view, its copy of the barcode scanner library's
 * ZXingScannerView: each preview frame is decoded with ZXing (served), and the first code read is
 * handed to the result handler on the main thread (app.pay.internal.ScanResultTask), which stops
 * the preview.
 */
package com.cmcc.migusso.sdk.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import app.pay.internal.ScanResultTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends AbstractBarcodeScannerView {

    /** Gets the text of a code read by the scanner. */
    public interface ResultHandler {
        void handleResult(Result result);
    }

    public ResultHandler resultHandler;

    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingScannerView(Context context) {
        super(context);
    }

    public static ResultHandler getResultListener(ZXingScannerView view) {
        return view.resultHandler;
    }

    public static ResultHandler clearResultListener(ZXingScannerView view) {
        view.resultHandler = null;
        return null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (resultHandler == null || data == null) {
            return;
        }
        Result result = null;
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
                    size.height, 0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } catch (RuntimeException e) {
            // the camera was released meanwhile
            return;
        } finally {
            reader.reset();
        }
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(new ScanResultTask(this, result));
        } else {
            camera.setOneShotPreviewCallback(this);
        }
    }
}
