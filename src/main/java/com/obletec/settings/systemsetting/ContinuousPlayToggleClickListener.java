/*
 * Toggles the listening continuous-play setting on a click. Depending on the page's current flag,
 * it logs an off or on analytics event, flips the flag and swaps the switch drawable. It then
 * saves the new flag to preferences with a commit. The event names the state being switched to, so
 * a flag that is currently on logs set_lisContPlay_off.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.obletec.settings.R;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ContinuousPlayToggleClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    ContinuousPlayToggleClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The event is logged before the flag changes, while the branch still reflects the old
        // state.
        if (this.page.continuePlay) {
            this.page.trackEventName = "set_lisContPlay_off";
            this.page.trackEventValue = "";
            this.page.startTrackOnEvent(this.page.trackEventName, this.page.trackEventValue);
            this.page.continuePlay = false;
            this.page.continuePlaySwitch.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_switch_off));
        } else {
            this.page.trackEventName = "set_lisContPlay_on";
            this.page.trackEventValue = "";
            this.page.startTrackOnEvent(this.page.trackEventName, this.page.trackEventValue);
            this.page.continuePlay = true;
            this.page.continuePlaySwitch.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_switch_on));
        }
        // Runs after both branches and persists whichever value the flag now holds.
        AppPreferences.setListeningContinuePlay(this.page.continuePlay);
        AppPreferences.commitEditor();
        NBSEventTraceEngine.onClickEventExit();
    }
}
