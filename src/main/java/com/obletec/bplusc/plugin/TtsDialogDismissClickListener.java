/*
 * Cancel button of the ReaderFinishDialog shown by TtsBroadcastReceiver. It only dismisses the
 * dialog, between the NBSEventTraceEngine enter and exit calls.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.uilib.dialog.ReaderFinishDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 对话框取消监听
 */
@NBSInstrumented
final class TtsDialogDismissClickListener implements View.OnClickListener {

	/**
	 * 当前对话框的句柄
	 */
	final ReaderFinishDialog dialog;

	/**
	 * 广播接收器引用
	 */
	final TtsBroadcastReceiver receiver;

	/**
	 * 构造函数
	 * @param ttsBroadcastReceiverInstance
	 * @param dialogInstance
	 */
	TtsDialogDismissClickListener(final TtsBroadcastReceiver ttsBroadcastReceiverInstance,final ReaderFinishDialog dialogInstance) {
		receiver = ttsBroadcastReceiverInstance;
		dialog = dialogInstance;
	}

	@Override
	public void onClick(View v) {
		// Enter and exit must stay paired around the handler body, so any new early return needs
		// its own exit call.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

}
