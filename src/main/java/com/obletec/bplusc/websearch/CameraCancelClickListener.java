/*
 * Handles the cancel button of MipcaActivityCapture's camera permission dialog. It logs the click
 * under the capture's context, closes the dialog and finishes the capture activity.
 */
package com.obletec.bplusc.websearch;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CameraCancelClickListener implements View.OnClickListener {
    final MipcaActivityCapture capture;
    
    CameraCancelClickListener(MipcaActivityCapture mipcaActivityCapture) {
        this.capture = mipcaActivityCapture;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PerformanceTracker.trackEvent(this.capture.context, "CMReaderAlertDialog_onClick_CAMERA_Cancel");
        // The dialog is dismissed before finish so it is not left attached to a finishing
        // activity.
        this.capture.permissionDialog.dismiss();
        this.capture.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
