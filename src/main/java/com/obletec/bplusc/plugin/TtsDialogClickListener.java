package com.obletec.bplusc.plugin;

import android.support.v4.app.FragmentActivity;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 插件对话框确认监听，把操作类型交给当前页面处理
 */
final class TtsDialogClickListener implements CommonReaderDialog.DialogClickListener {

	final TTSManagement ttsManager1;
	
	
	final int action;
	TtsDialogClickListener( final TTSManagement ttsManagementInstance, final int mAction)
	{
		ttsManager1 = ttsManagementInstance;
		action = mAction;
	}
	
	
	/**
	 * Dismisses first, then forwards the stored action only when the dialog's activity implements
	 * PluginActionListener. Otherwise the confirmation has no effect.
	 */
	@Override
	public void onClick(final CommonReaderDialog dialog) {

		dialog.dismiss();
		//需要先判断当前页面能否处理该操作
		FragmentActivity activity = dialog.getActivity();
		if((null != activity) && (activity instanceof PluginActionListener) ){
			
			((PluginActionListener)dialog.getActivity()).onActionSelected(action);
			
		}
	}

}
