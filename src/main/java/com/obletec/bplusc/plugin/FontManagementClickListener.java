/*
 * Opens the font management screen from the plugin management activity, first setting and
 * recording the set_pm_font tracking event on that activity; the NBSEventTraceEngine enter and
 * exit calls wrap the handler so the trace covers the whole click.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FontManagementClickListener implements View.OnClickListener {
	
	final PluginManagement pluginManagement;
	
	FontManagementClickListener(PluginManagement pluginManagement) {
		this.pluginManagement = pluginManagement;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		pluginManagement.trackEventId = "set_pm_font";
		pluginManagement.startTrackOnEvent(pluginManagement.trackEventId,"");
		Intent intent = new Intent(pluginManagement, FontManagement.class);
		pluginManagement.startActivity(intent);	
		NBSEventTraceEngine.onClickEventExit();
	}
}
