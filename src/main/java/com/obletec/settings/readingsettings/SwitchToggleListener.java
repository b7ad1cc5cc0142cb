/*
 * Flips whether the volume keys turn pages on each click, keeping the checkbox and the committed
 * preference in step.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SwitchToggleListener implements View.OnClickListener {

    final ReaderSettingMoreActivity activity;

    SwitchToggleListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // The stored preference picks the branch, not the checkbox state, so a click always sets
        // both to the opposite of what was saved.
        if (AppPreferences.isSoundButtonFlipPage()) {
            activity.volumeFlipCheckBox.setSelected(false);
            AppPreferences.setSoundButtonFlipPage(false);
            AppPreferences.commitEditor();
        } else {
            activity.volumeFlipCheckBox.setSelected(true);
            AppPreferences.setSoundButtonFlipPage(true);
            AppPreferences.commitEditor();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
