/*
 * Settings-button handler of the camera permission rationale dialog. It logs the setting event,
 * dismisses the dialog and opens the app's system settings page, where the user can turn the
 * camera permission on by hand.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.obletec.uilib.permission.PermissionHelper;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CameraSettingClickListener implements View.OnClickListener {
    
    final ReaderAlertDialog dialog;
    
    final Activity activity;

    private CoverImagePicker owner;
    CameraSettingClickListener( CoverImagePicker owner, Activity activity, ReaderAlertDialog dialog){
        this.owner = owner;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
	public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v,this);
        PerformanceTracker.trackEvent(this.activity,
                "CMReaderAlertDialog_onClick_CAMERA_Setting");
        // The dialog is dismissed before leaving for settings, so it is not still open when the
        // user comes back.
        this.dialog.dismiss();
        PermissionHelper.openAppSettings((Context) this.activity);
        NBSEventTraceEngine.onClickEventExit();
    }

}
