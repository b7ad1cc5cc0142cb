package com.obletec.settings.interestsetting;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class InterestSkipClickListener implements View.OnClickListener {

    final InterestPageSettingActivity activity;

    InterestSkipClickListener(InterestPageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PerformanceTracker.trackEvent(activity.getApplicationContext(), "intro_clickSkip");

        // Skip runs access$5700 first, then the same access$5400 used by the welcome path of
        // InterestNavClickListener.
        InterestPageSettingActivity.access$5700(activity);
        InterestPageSettingActivity.access$5400(activity);

        NBSEventTraceEngine.onClickEventExit();
    }
}
