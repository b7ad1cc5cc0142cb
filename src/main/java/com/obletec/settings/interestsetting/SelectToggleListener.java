package com.obletec.settings.interestsetting;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SelectToggleListener implements View.OnClickListener {

    final InterestPageSettingActivity activity;

    SelectToggleListener(InterestPageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // The selection is flipped first, so access$5600 sees the new state.
        v.setSelected(!v.isSelected());

        InterestPageSettingActivity.access$5600(activity);

        NBSEventTraceEngine.onClickEventExit();
    }
}
