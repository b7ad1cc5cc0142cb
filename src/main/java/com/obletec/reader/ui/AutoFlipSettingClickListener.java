/*
 * Handles a click by first dismissing the setting view's speed popup, if there is one, and then
 * calling its speed listener's onCloseClicked. Both fields are read from the shared view at click
 * time and skipped when null.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AutoFlipSettingClickListener implements View.OnClickListener {
    final ReaderAutoFlipSettingView view;

    AutoFlipSettingClickListener(ReaderAutoFlipSettingView settingView) {
        this.view = settingView;
    }

    @Override
    public final void onClick(View v) {
        // The NBSEventTraceEngine enter and exit calls bracket the whole handler body.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (this.view.speedPopup != null) {
            this.view.speedPopup.dismiss();
        }
        if (this.view.speedListener != null) {
            this.view.speedListener.onCloseClicked();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
