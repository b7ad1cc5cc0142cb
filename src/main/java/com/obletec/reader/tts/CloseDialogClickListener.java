/*
 * Handles a click on an overlay control by opening the app's settings page through
 * PermissionHelper. It then removes from playerView the overlay view carried in the clicked view's
 * tag. overlayView is cleared so the bar no longer treats an overlay as shown.
 */
package com.obletec.reader.tts;

import android.content.Context;
import android.view.View;

import com.obletec.uilib.permission.PermissionHelper;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CloseDialogClickListener implements View.OnClickListener {
    final TtsBottomBar owner;

    CloseDialogClickListener(TtsBottomBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        PermissionHelper.openAppSettings((Context) owner.context);
        owner.playerView.removeView((View) view.getTag());
        owner.overlayView = null;
        NBSEventTraceEngine.onClickEventExit();
    }
}
