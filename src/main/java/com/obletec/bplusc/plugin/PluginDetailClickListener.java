/*
 * Opens the detail screen for the plugin bound to the clicked view's tag, passing its pluginId as
 * PLUGIN_ID_TAG and starting it for a result with request code 0. Clicks within 1000 ms of the
 * last accepted one are ignored, and ids 0203 and 0204 each record their own tracking event first.
 */
package com.obletec.bplusc.plugin;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PluginDetailClickListener implements View.OnClickListener {
	
	final PluginManagement pluginManagement;
	
	PluginDetailClickListener(PluginManagement pluginManagement) {
		this.pluginManagement = pluginManagement;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// 防止短时间内重复点击
		if (System.currentTimeMillis() - pluginManagement.lastClickTime <= 1000) {
			NBSEventTraceEngine.onClickEventExit();
			return ;
		}
		
		pluginManagement.lastClickTime = System.currentTimeMillis();
			
		// The view's tag must hold a PluginInfoData with a non-null pluginId, because the cast and
		// the equals calls rely on it.
		PluginInfoData pluginInfoData = (PluginInfoData)v.getTag();
		if (pluginInfoData.pluginId.equals("0203")) {
			pluginManagement.trackEventId = "set_pm_pdf";
			pluginManagement.startTrackOnEvent(pluginManagement.trackEventId,"");
		}
		else if (pluginInfoData.pluginId.equals("0204")) {
			pluginManagement.trackEventId = "set_pm_office";
			pluginManagement.startTrackOnEvent(pluginManagement.trackEventId,"");
		}
		
		// 进入PluginInfo，传递插件ID参数
		Intent intent = new Intent(pluginManagement, PluginInfo.class);
		intent.putExtra("PLUGIN_ID_TAG", pluginInfoData.pluginId);
		pluginManagement.startActivityForResult(intent, 0);
		NBSEventTraceEngine.onClickEventExit();
	}
}
