/*
 * Handles the settings button of MipcaActivityCapture's camera permission dialog. It logs the
 * click, dismisses the dialog, opens the system settings screen with the capture activity as
 * Context, then finishes the capture.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.View;

import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CameraSettingClickListener implements View.OnClickListener {
    final MipcaActivityCapture capture;
    
    CameraSettingClickListener(MipcaActivityCapture mipcaActivityCapture) {
        this.capture = mipcaActivityCapture;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PerformanceTracker.trackEvent(this.capture.context, "CMReaderAlertDialog_onClick_CAMERA_Setting");
        this.capture.permissionDialog.dismiss();
        // Settings is started while the capture is still alive, since the capture is the Context
        // used to start it. Because finish follows, returning from settings does not show the
        // capture screen again.
        PermissionHelper.openSettings((Context) this.capture);
        this.capture.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
