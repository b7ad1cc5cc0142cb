/*
 * Flips the back reading setting on each click, updating its checkbox to match and committing the
 * new value.
 */
package com.obletec.settings.readingsettings;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SecondSwitchToggleListener implements View.OnClickListener {

    final ReaderSettingMoreActivity activity;

    SecondSwitchToggleListener(ReaderSettingMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);

        // The branch follows the stored preference, not the checkbox, so the checkbox is corrected
        // even if it no longer matches the stored value.
        if (AppPreferences.isBackReadSetting()) {
            activity.backReadFlipCheckBox.setSelected(false);
            AppPreferences.setBackReadSetting(false);
            AppPreferences.commitEditor();
        } else {
            activity.backReadFlipCheckBox.setSelected(true);
            AppPreferences.setBackReadSetting(true);
            AppPreferences.commitEditor();
        }

        NBSEventTraceEngine.onClickEventExit();
    }
}
