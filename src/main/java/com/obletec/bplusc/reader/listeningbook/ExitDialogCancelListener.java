package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Sets up the leave dialog once it exists: the back key may close it, which leaves the screen
 * as it is.
 */
final class ExitDialogCancelListener implements CommonReaderDialog.DialogCreatedListener
{
    final ListeningBookActivity activity;

    ExitDialogCancelListener(ListeningBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(CommonReaderDialog dialog)
    {
        dialog.setCancelable(true);
        activity.exitDialog = dialog;
    }
}
