/*
 * Handles the skip button on the interest screen: it logs a skip event, then starts reading with
 * the home guide requested.
 */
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
        // The event is logged through the application context, while the start button passes the
        // activity itself.
        PerformanceTracker.trackEvent(activity.getApplicationContext(), "intro_clickSkip");

        // Skip asks for the home guide, then starts reading as the welcome path of
        // InterestNavClickListener.
        activity.jumpToHomeGuide = true;
        activity.startReading();

        NBSEventTraceEngine.onClickEventExit();
    }
}
