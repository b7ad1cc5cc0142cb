/*
 * Handles the start button on the interest screen. It picks the action from the screen's
 * settingType, then logs the event and recolors the button.
 */
package com.obletec.settings.interestsetting;

import android.view.View;

import com.obletec.settings.R;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class InterestNavClickListener implements View.OnClickListener {

    final InterestPageSettingActivity activity;

    InterestNavClickListener(InterestPageSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // "welcome_setting" starts reading and "set_setting" saves the chosen interests and exits.
        // Any other type does neither, but the event is still logged and the button recolored
        // below.
        switch (activity.settingType) {
        case "welcome_setting":
            activity.startReading();
            break;
        case "set_setting":
            activity.saveInterestAndExit();
            // The transition is applied right after the exit, so it replaces the default animation
            // for that screen switch.
            activity.overridePendingTransition(R.anim.interest_out_to_left, R.anim.interest_in_from_right);
            break;
        default:
            break;
        }

        // 统计开始使用计数
        PerformanceTracker.trackEvent(activity, "intro_clickEnter");

        activity.startButton.setTextColor(activity.getResources().getColor(R.color.start_reading_button_text_color));

        NBSEventTraceEngine.onClickEventExit();
    }
}
