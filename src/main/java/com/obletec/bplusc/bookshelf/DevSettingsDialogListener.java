/*
 * Click handler for a dialog button: it closes the dialog, then starts the system
 * developer-options screen through the Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS intent.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.provider.Settings;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 进入开发者选项的对话框监听
 * 
 */
final class DevSettingsDialogListener implements CommonReaderDialog.DialogClickListener {
	
	final LocalMainActivity activity;
	
	DevSettingsDialogListener (LocalMainActivity topActivity) {
		activity = topActivity;
	}
	
	@Override
	public void onClick(CommonReaderDialog dialog) {
		// The dialog is dismissed before the settings activity is launched.
		dialog.dismiss();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
		activity.startActivity(intent);
	}
}
