package com.obletec.bplusc.reader.fm;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * Sets up the radio's leave dialog once it exists: the back key may close it, which leaves the
 * screen as it is.
 */
final class PlayInBackgroundCancelListener implements CommonReaderDialog.DialogCreatedListener {
	final RadioFMActivity activity;

	PlayInBackgroundCancelListener(RadioFMActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogCreated(CommonReaderDialog dialog) {
		dialog.setCancelable(true);
	}
}
