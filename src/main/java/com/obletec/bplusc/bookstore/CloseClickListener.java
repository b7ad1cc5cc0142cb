package com.obletec.bplusc.bookstore;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;

/**
 * The close button of SignView: the banner goes.
 */
final class CloseClickListener implements View.OnClickListener {
    final SignView view;

    CloseClickListener(SignView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PerformanceTracker.trackEvent(view.context, "bookstore_sign_close");
        view.hide();
    }
}
