package com.renvilia.reader.ui.component;

import android.content.DialogInterface;

/**
 * The cancel (negative) button of NoContextAlertDialog: hands the click on to the listener set with
 * NoContextAlertDialog.setNegativeListener, if any, then closes the hosting activity.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    private final NoContextAlertDialog activity;

    CancelClickListener(NoContextAlertDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (NoContextAlertDialog.negativeListener != null) {
            NoContextAlertDialog.negativeListener.onClick(dialog, which);
        }
        activity.finish();
    }
}
