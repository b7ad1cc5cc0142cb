/*
 * Passes each checked-state change of a ReaderLightSettingView checkbox straight to its
 * applyAutoBrightness method, with true when checked.
 */
package com.obletec.reader.ui;

import android.widget.CompoundButton;

final class LightSettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ReaderLightSettingView owner;

    LightSettingCheckListener(ReaderLightSettingView lightSetting) {
        this.owner = lightSetting;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        this.owner.applyAutoBrightness(isChecked);
    }
}
