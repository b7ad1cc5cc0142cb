package com.renvilia.reader.ui.component;

import android.content.DialogInterface;

/**
 * The retry (positive) button of NoContextAlertDialog: hands the click on to the listener set with
 * NoContextAlertDialog.setPositiveListener, if any, then closes the hosting activity.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private final NoContextAlertDialog activity;

    RetryClickListener(NoContextAlertDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (NoContextAlertDialog.positiveListener != null) {
            NoContextAlertDialog.positiveListener.onClick(dialog, which);
        }
        activity.finish();
    }
}
