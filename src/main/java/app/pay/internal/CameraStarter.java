/*
 * Attaches an opened camera to a barcode scanner view. It wraps the Camera with holder's camera id
 * and replaces the view's children with a new CameraPreview. It then adds the viewfinder on top
 * and reapplies the stored flash and autofocus settings. It reads and writes fields of the
 * scannerView reached through holder.thread.
 */
package app.pay.internal;

import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cmcc.migusso.sdk.camera.AbstractBarcodeScannerView;

import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;

final class CameraStarter implements Runnable {

    private Camera camera;
    private CameraOpener holder;

    CameraStarter(CameraOpener holder, Camera camera) {
        this.holder = holder;
        this.camera = camera;
    }

    @Override
    public final void run() {
        AbstractBarcodeScannerView scannerView = holder.thread.scannerView;
        scannerView.cameraWrapper = CameraWrapper.getWrapper(camera, holder.cameraId);
        // On a null wrapper the method returns before removeAllViews, so the view keeps its
        // earlier children.
        if(scannerView.cameraWrapper == null) {
            return;
        }

        CameraWrapper cameraWrapper = scannerView.cameraWrapper;
        scannerView.removeAllViews();
        scannerView.cameraPreview = new CameraPreview(scannerView.getContext(), cameraWrapper, scannerView);
        scannerView.cameraPreview.setShouldScaleToFill(scannerView.shouldScaleToFill);
        // Without scale-to-fill, the preview is centred in a RelativeLayout with an opaque black
        // (0xFF000000) background, which fills any area the preview leaves uncovered.
        if(!scannerView.shouldScaleToFill) {
            RelativeLayout relativeLayout = new RelativeLayout(scannerView.getContext());
            relativeLayout.setGravity(Gravity.CENTER);
            relativeLayout.setBackgroundColor(-16777216);
            relativeLayout.addView((View)scannerView.cameraPreview);
            scannerView.addView(relativeLayout);
        } else {
            scannerView.addView((View)scannerView.cameraPreview);
        }

        // The viewfinder is added after the preview so it draws above it. A viewfinder that is not
        // a View fails here, after the preview has already been added.
        if(!(scannerView.viewFinderView instanceof View)) {
            throw new IllegalArgumentException("IViewFinder object returned by \'createViewFinderView()\' should be instance of android.view.View");
        }

        scannerView.addView((View)scannerView.viewFinderView);
        scannerView.viewFinderView.setupViewFinder();
        // flashState is a Boolean, so null means no saved setting and the flash is left as it is.
        if(scannerView.flashState != null) {
            scannerView.setFlash(scannerView.flashState.booleanValue());
        }

        scannerView.setAutoFocus(scannerView.autofocusState);
    }
}
