package com.obletec.bplusc.bookstore;

import android.view.View;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.utils.analytics.PerformanceTracker;

/**
 * "Check in" of SignView: the banner goes and the personal center, where the check-in is done,
 * opens.
 */
final class CheckinClickListener implements View.OnClickListener {
    final SignView view;

    CheckinClickListener(SignView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PerformanceTracker.trackEvent(view.context, "bookstore_sign_click");
        view.hide();
        if (view.context instanceof LocalMainActivity) {
            ((LocalMainActivity) view.context).openPersonalCenter();
        }
    }
}
