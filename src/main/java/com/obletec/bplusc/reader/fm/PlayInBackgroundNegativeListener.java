package com.obletec.bplusc.reader.fm;

import android.widget.CheckBox;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

/**
 * "Exit" of the radio's leave dialog: the radio closes (stops) and the screen with it. A checked
 * do-not-remind box makes this the answer from then on.
 */
final class PlayInBackgroundNegativeListener implements CommonReaderDialog.DialogClickListener {
	final RadioFMActivity activity;

	final CheckBox checkBox;

	PlayInBackgroundNegativeListener(RadioFMActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		AppPreferences.setRadioPlayInBackground(false);
		if (checkBox.isChecked()) {
			AppPreferences.setRadioExitDialogNegative(true);
		}
		if (RadioFMService.getInstance() != null) {
			RadioFMService.getInstance().closeService();
		}
		activity.finish();
	}
}
