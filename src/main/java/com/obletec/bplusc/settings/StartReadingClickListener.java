package com.obletec.bplusc.settings;

import android.view.View;

/** The start button of the interest choice keeps the chosen interests and closes the page. */
final class StartReadingClickListener implements View.OnClickListener {

    final InterestSettingActivity activity;

    StartReadingClickListener(InterestSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        InterestSettingActivity.saveInterestAndExit(activity);
    }
}
