/*
 * Click handler for a plugin dialog button. It dismisses the dialog first. Then, if the hosting
 * activity is a MagazineReader whose subscribe manager holds a push switch value, it re-applies
 * that value through updatePushSwitch.
 */
package com.obletec.bplusc.reader;

import android.support.v4.app.FragmentActivity;

import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框点击监听器 <code>MagazineDismissListener</code>，关闭对话框后交由杂志阅读器继续处理
 */
final class MagazineDismissListener implements CommonReaderDialog.DialogClickListener {
	/**
	 * 构造方法
	 * @param pluginDownloadDialog
	 */
	MagazineDismissListener(PluginDownloadDialog pluginDownloadDialog) {
		owner = pluginDownloadDialog;
	}

	/**
	 * owner
	 */
	final PluginDownloadDialog owner;

	@Override
	public void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		FragmentActivity activity = dialog.getActivity();
		// instanceof is false for null, so a dialog already detached from its activity skips the
		// push switch step.
		if (activity != null && activity instanceof MagazineReader) {
			String pushSwitch = ((MagazineReader) activity).subscribeManager.pushSwitch;
			// A null switch means there is nothing to send, so updatePushSwitch is called only
			// with a set value.
			if (pushSwitch != null) {
				((MagazineReader) activity).subscribeManager.updatePushSwitch(pushSwitch);
			}
		}
	}
}
