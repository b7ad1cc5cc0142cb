package com.obletec.bplusc.layout;

import android.widget.CompoundButton;

/**
 * The interest boxes of NewFunctionRemindPageActivity: once one is checked the start button fills
 * and leads on (saveInterestAndExit); with none it stays empty.
 */
final class RemindCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NewFunctionRemindPageActivity activity;

    RemindCheckedListener(NewFunctionRemindPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.hasInterest = !"".equals(activity.getSelectedInterest());
        if (activity.startReadingButton != null) {
            activity.startReadingButton.setFilled(activity.hasInterest);
        }
    }
}
