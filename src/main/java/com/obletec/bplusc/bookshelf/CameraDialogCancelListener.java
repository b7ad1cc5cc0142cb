package com.obletec.bplusc.bookshelf;

import android.app.Activity;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * Handles the back key on the camera permission dialog. It logs the same event name as the
 * negative button, so both count as one kind of cancel.
 */
final class CameraDialogCancelListener implements ReaderAlertDialog.DialogBackCallback {

    final ReaderAlertDialog dialog;
    
    final Activity activity;

    private CoverImagePicker owner;
    CameraDialogCancelListener(CoverImagePicker owner, Activity activity, ReaderAlertDialog dialog){
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Override method of {@linkplain ReaderAlertDialog.DialogBackCallback#onBack}: Close the
     * dialog when user clicks the back button on Android device.
     */
    @Override
    public void onBack() {
        PerformanceTracker.trackEvent(this.activity,
                "CMReaderAlertDialog_onClick_CAMERA_Cancel");
        this.dialog.dismiss();
    }
}
