package com.obletec.bplusc.plugin;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 对话框点击操作 确认
 *
 */
final class PluginDialogConfirmListener implements CommonReaderDialog.DialogClickListener {
	
	final PluginInfo pluginInfo;
	final int actionCode;
	
	PluginDialogConfirmListener(PluginInfo pluginInfo, int actionCode) {
		this.pluginInfo = pluginInfo;
		this.actionCode = actionCode;
	}

	/**
	 * Dismisses the dialog, then passes actionCode to the hosting activity only when it implements
	 * PluginActionListener.
	 */
	@Override
	public final void onClick(CommonReaderDialog dialog){
		dialog.dismiss();
		if(dialog.getActivity() != null) {
			if(dialog.getActivity() instanceof PluginActionListener) {
				((PluginActionListener)(dialog.getActivity())).onActionSelected(actionCode);
			}
		}
	}
	
}
