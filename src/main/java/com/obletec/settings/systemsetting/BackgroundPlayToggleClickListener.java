/*
 * Flips the page's background-play flag on each click and swaps the switch's background to the
 * matching on or off drawable. It then writes the new value to preferences and commits, so the
 * field and the stored preference end up equal.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.obletec.settings.R;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackgroundPlayToggleClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    BackgroundPlayToggleClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The branch reads the page's in-memory field, not the preference, so the drawable matches
        // the stored setting only while the two agree.
        if (this.page.backgroundPlay) {
            this.page.backgroundPlay = false;
            this.page.backgroundPlaySwitch.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_switch_off));
        } else {
            this.page.backgroundPlay = true;
            this.page.backgroundPlaySwitch.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_switch_on));
        }
        // Saved after either branch, so the preference takes whatever value the flag has just been
        // flipped to.
        AppPreferences.setRadioPlayInBackground(this.page.backgroundPlay);
        AppPreferences.commitEditor();
        NBSEventTraceEngine.onClickEventExit();
    }
}
