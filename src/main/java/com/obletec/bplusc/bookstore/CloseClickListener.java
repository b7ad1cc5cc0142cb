package com.obletec.bplusc.bookstore;

import android.view.View;

import com.obletec.bplusc.util.AnalyticsLogger;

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
        AnalyticsLogger.onEvent(view.context, "bookstore_sign_close");
        view.hide();
    }
}
