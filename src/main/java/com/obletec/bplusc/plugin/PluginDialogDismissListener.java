package com.obletec.bplusc.plugin;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框点击操作 取消
 *
 */
final class PluginDialogDismissListener implements CommonReaderDialog.DialogClickListener {
	
	final PluginInfo pluginInfo;
	
	PluginDialogDismissListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}
	
	/**
	 * Only dismisses the dialog; the PluginActionListener check below triggers no callback.
	 */
	@Override
	public final void onClick(CommonReaderDialog dialog){
		dialog.dismiss();
		if(dialog.getActivity() != null) {
			if(dialog.getActivity() instanceof PluginActionListener) {
				dialog.getActivity();
			}
		}
	}
}
