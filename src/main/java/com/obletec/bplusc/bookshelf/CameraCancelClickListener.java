/*
 * Negative-button handler of the camera permission rationale dialog. It logs the camera cancel
 * event and dismisses the dialog without opening settings. CameraDialogCancelListener logs this
 * same event for the back key.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CameraCancelClickListener implements View.OnClickListener {

    final ReaderAlertDialog dialog;
    
    final Activity activity;

    final CoverImagePicker owner;
    CameraCancelClickListener(CoverImagePicker owner, Activity activity, ReaderAlertDialog dialog){
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // The enter and exit trace calls bracket the body, so the click trace spans both the
        // logging and the dismiss.
        NBSEventTraceEngine.onClickEventEnter(v,this);
        PerformanceTracker.trackEvent(this.activity,
                "CMReaderAlertDialog_onClick_CAMERA_Cancel");
        this.dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

}
