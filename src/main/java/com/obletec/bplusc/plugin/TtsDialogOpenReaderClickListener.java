/*
 * OK button of the install-finished dialog. It dismisses the dialog and, when a TTSPlayer exists,
 * sets the voice role to the installed plugin id. If the manager's aboveOffice flag is set, it
 * starts the office reader activity with the plugin id, then resets TTS start state. It always
 * finishes the TTSManagement activity.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.reader.tts.TTSPlayer;
import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 安装完成后返回阅读器
 */
@NBSInstrumented
final class TtsDialogOpenReaderClickListener implements View.OnClickListener {

	/**
	 * 当前对话框的句柄
	 */
	final ReaderFinishDialog dialog;

	/**
	 * 下载插件ID
	 */
	final String pluginId;

	/**
	 * 广播接收器引用
	 */
	final TtsBroadcastReceiver receiver;

	/**
	 * 构造函数
	 * @param ttsBroadcastReceiverInstance
	 * @param dialogInstance
	 * @param pluginIdInstance
	 */
	TtsDialogOpenReaderClickListener(final TtsBroadcastReceiver ttsBroadcastReceiverInstance,final ReaderFinishDialog dialogInstance,final String pluginIdInstance) {
		receiver = ttsBroadcastReceiverInstance;
		dialog = dialogInstance;
		pluginId = pluginIdInstance;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.dismiss();
		// Without a TTSPlayer instance the voice role is left unchanged.
		if(TTSPlayer.getInstance() != null){
			TTSPlayer.getInstance().setVoiceRoleByCode(pluginId);
		}
		// With aboveOffice false only the finish below runs, closing the manager screen.
		if(receiver.ttsManager.aboveOffice)
		{
			Intent intent = new Intent();  
		    intent.setClassName("com.renvilia.reader.office", "com.renvilia.reader.ui.office.OfficeReader");
		    // These extras tell the launched reader it came from the main app and which voice
		    // plugin was just installed.
		    intent.putExtra("STARTFROMMAINAPP", true);
		    intent.putExtra("PLUGIN_ID_TAG", pluginId);
		    receiver.ttsManager.startActivity(intent);
		    TTSManagement.resetStartTts(receiver.ttsManager);
		}
		// Runs in both branches, after any launch.
		receiver.ttsManager.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
