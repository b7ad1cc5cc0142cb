/*
 * Forwards a click on its view to the settings page as action code 1, bracketed by the click trace
 * enter and exit calls, so the page decides what the click does.
 */
package com.obletec.reader;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EyeProtectionPageClickListener implements View.OnClickListener {
    final EyeProtectionSettingPage page;

    EyeProtectionPageClickListener(EyeProtectionSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        EyeProtectionSettingPage.handleAction(this.page, 1);
        NBSEventTraceEngine.onClickEventExit();
    }
}
