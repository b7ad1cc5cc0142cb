package com.obletec.bplusc.reader.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Once the "shared" dialog is built: closing it any other way (back, a touch outside) closes the
 * screen behind it too, which has nothing else to show.
 */
final class ShareDialogCancelListener implements CommonReaderDialog.DialogCreatedListener {

    final ShareSuccessDialog activity;

    ShareDialogCancelListener(ShareSuccessDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogCreated(CommonReaderDialog dialog) {
        Dialog shown = dialog == null ? null : dialog.getDialog();
        if (shown != null) {
            shown.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    activity.finish();
                }
            });
        }
    }
}
