package com.obletec.settings.readingsettings;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Every click restores the eye protection defaults, wrapped in the trace enter and exit calls.
 */
@NBSInstrumented
final class ReaderOptionClickListener implements View.OnClickListener {

    final ReaderSettingMoreActivity activity;

    ReaderOptionClickListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        ReaderSettingMoreActivity.resetEyeProtectDefaults(activity);
        NBSEventTraceEngine.onClickEventExit();
    }
}
