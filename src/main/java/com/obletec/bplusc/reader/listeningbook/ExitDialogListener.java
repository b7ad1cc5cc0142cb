/*
 * Click handler for the listening-book exit dialog: it dismisses the dialog passed to onClick, not
 * the stored alert-dialog field, and then has the activity finish listening.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.uilib.dialog.CommonReaderDialog;

final class ExitDialogListener implements com.obletec.uilib.dialog.CommonReaderDialog.DialogClickListener {

	 final ListeningBookAlertDialog dialogListener;
     final ListeningBookActivity activity;

     ExitDialogListener(ListeningBookAlertDialog alertdialog, ListeningBookActivity listeningbookactivity)
     {
         dialogListener = alertdialog;
         activity = listeningbookactivity;
     }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		activity.finishListening();
	}
}
