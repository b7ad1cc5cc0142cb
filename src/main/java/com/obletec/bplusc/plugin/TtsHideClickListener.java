/*
 * Click handler for the hint's hide button. It hides TTSManagement.autoDownloadLayout and clears
 * the hint preference, the same two steps TtsBroadcastReceiver and TtsDownloadCallback take.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.utils.preferences.AppPreferences;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 隐藏提示条监听
 */
@NBSInstrumented
final class TtsHideClickListener implements View.OnClickListener {

	/**
	 * Management引用
	 */
	final TTSManagement ttsManager;

	/**
	 * 构造函数，目的是为了获取到发起请求的Management引用，在传给处理函数
	 * @param ttsManagementInstance
	 */
	TtsHideClickListener(final TTSManagement ttsManagementInstance) {
		ttsManager = ttsManagementInstance;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The layout is a static field on TTSManagement, so it is hidden for the whole screen.
		TTSManagement.autoDownloadLayout.setVisibility(View.GONE);
		AppPreferences.clearDisplayDownloadVoiceHint();
		
		NBSEventTraceEngine.onClickEventExit();
	}
}
