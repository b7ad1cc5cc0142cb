package com.obletec.bplusc.reader.fm;

import android.widget.CheckBox;

import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.preferences.AppPreferences;

/**
 * "Play in background" of the radio's leave dialog: the radio goes on playing in the background
 * and the screen closes. A checked do-not-remind box makes this the answer from then on.
 */
final class PlayInBackgroundPositiveListener implements CommonReaderDialog.DialogClickListener {
	final RadioFMActivity activity;

	final CheckBox checkBox;

	PlayInBackgroundPositiveListener(RadioFMActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		AppPreferences.setRadioPlayInBackground(true);
		if (checkBox.isChecked()) {
			AppPreferences.setRadioExitDialogNegative(true);
		}
		if (RadioFMService.getInstance() != null) {
			RadioFMService.getInstance().playInBackground();
		}
		activity.finish();
	}
}
