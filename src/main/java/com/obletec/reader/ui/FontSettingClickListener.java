/*
 * Handles the font setting button. It calls onResume on the ReaderService singleton with the
 * owner's context when the singleton exists, then tells the owner's listener.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.obletec.reader.bridge.ReaderService;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FontSettingClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView owner;

    FontSettingClickListener(ReaderDisplaySettingView displaySettingsView) {
        this.owner = displaySettingsView;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // getInstance can return null, and each step is skipped on its own, so a missing service
        // still lets the listener run.
        if (ReaderService.getInstance() != null) {
            ReaderService.getInstance().onResume(this.owner.context);
        }
        if (this.owner.listener != null) {
            this.owner.listener.onFontSettingClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
