/*
 * Handles Back on MipcaActivityCapture's camera permission dialog. It logs the same cancel event
 * as CameraCancelClickListener, dismisses permissionDialog and finishes the capture, so Back and
 * Cancel behave alike.
 */
package com.obletec.bplusc.websearch;

import com.obletec.uilib.dialog.ReaderAlertDialog.DialogBackCallback;
import com.obletec.utils.analytics.PerformanceTracker;

final class CameraCancelListener implements DialogBackCallback {
    final MipcaActivityCapture capture;
    
    CameraCancelListener(MipcaActivityCapture mipcaActivityCapture) {
        this.capture = mipcaActivityCapture;
    }

    @Override
    public final void onBack() {
        PerformanceTracker.trackEvent(this.capture.context, "CMReaderAlertDialog_onClick_CAMERA_Cancel");
        this.capture.permissionDialog.dismiss();
        this.capture.finish();
    }
    
}
