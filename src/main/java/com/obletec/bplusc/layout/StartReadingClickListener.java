package com.obletec.bplusc.layout;

import android.view.View;

/**
 * "Start reading" of NewFunctionRemindPageActivity: the chosen interests are stored and the page
 * closes (a toast asks for one when none is chosen).
 */
final class StartReadingClickListener implements View.OnClickListener {
    final NewFunctionRemindPageActivity activity;

    StartReadingClickListener(NewFunctionRemindPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.saveInterestAndExit();
    }
}
