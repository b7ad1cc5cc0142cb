/*
 * Click listener for a CommonReaderDialog button that closes the dialog and sends no plugin action
 * on to the current page.
 */
package com.obletec.bplusc.plugin;

import android.support.v4.app.FragmentActivity;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 插件对话框点击监听，关闭对话框
 */
final class TtsDialogDismissListener implements CommonReaderDialog.DialogClickListener {

	final TTSManagement ttsManager1;
	TtsDialogDismissListener( final TTSManagement ttsManagementInstance)
	{
		this.ttsManager1 = ttsManagementInstance;
	}

	/**
	 * Only dismisses the dialog. No action reaches PluginActionListener from this listener.
	 */
	@Override
	public void onClick(final CommonReaderDialog dialog) {
		// The dialog is dismissed first, before its activity is looked up.
		dialog.dismiss();
		FragmentActivity activity = dialog.getActivity();
		if((null != activity) && (activity instanceof PluginActionListener) ){	
			dialog.getActivity();
		}		
	}

}
