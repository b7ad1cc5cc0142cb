package com.obletec.settings.systemsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A click opens the page's download quality dialog, with the trace enter and exit calls around it.
 */
@NBSInstrumented
final class SystemSettingActionClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    SystemSettingActionClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        SystemSettingPage.showQualityOptionDialog(this.page);
        NBSEventTraceEngine.onClickEventExit();
    }
}
