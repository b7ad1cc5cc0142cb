package com.obletec.bplusc.reader.fm;

import com.obletec.uilib.dialog.LoadingDialog;

/**
 * The radio's loading dialog went away: if the radio service has gone meanwhile (closed while
 * loading), the screen has nothing to show and closes.
 */
final class RadioLoadingDialogListener implements LoadingDialog.DismissListener {
    final RadioFMActivity activity;

    RadioLoadingDialogListener(RadioFMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        if (RadioFMService.getInstance() == null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
