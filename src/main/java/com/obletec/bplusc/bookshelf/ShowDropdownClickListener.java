/*
 * Opens the file style popup below the clicked view. Each click builds a new FileStylePopupWindow
 * from the activity's context, current activity and file list, and stores it in stylePopupWindow,
 * replacing any earlier one. The NBSEventTraceEngine enter and exit calls bracket the click for
 * instrumentation.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShowDropdownClickListener implements View.OnClickListener {

    final LocalFileActivity activity;

    ShowDropdownClickListener(LocalFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        activity.stylePopupWindow = new FileStylePopupWindow(activity.context, activity.currentActivity, activity.fileList); // show the style popup window
        activity.stylePopupWindow.showAsDropDown(v);
        NBSEventTraceEngine.onClickEventExit();
    }
}
