/*
 * Flips the page's pageStatusOn flag on each click and swaps pageStatusSwitch between the on and
 * off drawables. It then stores the new value as the comic show-page preference and commits at
 * once.
 */
package com.obletec.settings.systemsetting;

import android.view.View;

import com.obletec.settings.R;
import com.obletec.utils.ResourceHelper;
import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SwitchToggleClickListener implements View.OnClickListener {
    final SystemSettingPage page;

    SwitchToggleClickListener(SystemSettingPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The branch reads the page's field rather than the preference, so the drawable matches
        // the stored setting only while the two agree.
        if (this.page.pageStatusOn) {
            this.page.pageStatusOn = false;
            this.page.pageStatusSwitch.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_switch_off));
        } else {
            this.page.pageStatusOn = true;
            this.page.pageStatusSwitch.setBackgroundDrawable(ResourceHelper.getDrawable(R.drawable.list_switch_on));
        }
        // Persisted after both branches with the newly flipped value.
        AppPreferences.setComicShowPage(this.page.pageStatusOn);
        AppPreferences.commitEditor();
        NBSEventTraceEngine.onClickEventExit();
    }
}
