package com.obletec.bplusc.settings;

import android.widget.CompoundButton;

/** A checked interest changes whether the start button is enabled. */
final class InterestCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final InterestSettingActivity activity;

    InterestCheckedListener(InterestSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.updateStartButton();
    }
}
