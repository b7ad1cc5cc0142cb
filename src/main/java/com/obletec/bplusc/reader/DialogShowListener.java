/*
 * Creation callback for a plugin download dialog. It keeps its PluginDownloadDialog as owner and,
 * as soon as the dialog exists, asks the dialog to run its own initialisation.
 */
package com.obletec.bplusc.reader;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框创建后进行初始化的监听器
 */
final class DialogShowListener implements CommonReaderDialog.DialogCreatedListener {

	/**
	 * 构造方法
	 * @param pluginDownloadDialog
	 */
	DialogShowListener(PluginDownloadDialog pluginDownloadDialog) {
		owner = pluginDownloadDialog;
	}

	/**
	 * owner
	 */
	final PluginDownloadDialog owner;

	@Override
	public void onDialogCreated(CommonReaderDialog dialog) {
		dialog.initDialog();
	}
}
