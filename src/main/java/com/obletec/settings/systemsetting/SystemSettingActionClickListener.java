package com.obletec.settings.systemsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * A click hands off to access$6500 on the page, with the trace enter and exit calls around it.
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
        SystemSettingPage.access$6500(this.page);
        NBSEventTraceEngine.onClickEventExit();
    }
}
