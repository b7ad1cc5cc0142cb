/*
 * Opens the TTS management screen from the plugin management activity, first setting and recording
 * the set_pm_TTS tracking event; the NBSEventTraceEngine enter and exit calls wrap the click so
 * the trace covers the whole handler.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TtsManagementClickListener implements View.OnClickListener {
	
	final PluginManagement pluginManagement;
	
	TtsManagementClickListener(PluginManagement pluginManagement) {
		this.pluginManagement = pluginManagement;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		pluginManagement.trackEventId = "set_pm_TTS";
		pluginManagement.startTrackOnEvent(pluginManagement.trackEventId,"");
		Intent intent = new Intent(pluginManagement, TTSManagement.class);
		pluginManagement.startActivity(intent);	
		NBSEventTraceEngine.onClickEventExit();
	}
}
