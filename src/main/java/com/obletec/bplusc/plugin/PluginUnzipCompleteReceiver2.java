/*
 * Refreshes rows of the plugin management screen after a successful unzip broadcast; a missing,
 * empty or "false" PLUGIN_IS_SUCCESS value ends handling. For plugin id 0202, the single row held
 * in pluginManagement.pluginItemView is marked installed and its status text and icon are updated
 * in place. Ids 0406 and 0407 rebuild the TTS item through refreshTtsItem, and other ids change
 * nothing.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.utils.ResourceHelper;
import com.renvilia.reader.ui.R;

/**
 * 解压完成之后通知刷新本页的Receiver
 *
 */
final class PluginUnzipCompleteReceiver2 extends BroadcastReceiver {
	
	final PluginManagement pluginManagement;
	
	PluginUnzipCompleteReceiver2(PluginManagement pluginManagement) {
		this.pluginManagement = pluginManagement;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("PLUGIN_UNZIP_COMPLETEDcom.ophone.reader.ui".equals(action)) {
			String pluginID = intent.getStringExtra("PLUGIN_ID_TAG");		// 插件ID
			String isSuccess = intent.getStringExtra("PLUGIN_IS_SUCCESS");	// 反馈结果
			
			if (isSuccess == null || isSuccess.equals("") || isSuccess.equals("false")) {
				return;
			}
			
			if (pluginID != null) {
				if (pluginID.equals("0202")) {
					// 直接刷新该插件条目的UI
					PluginInfoData pluginInfoData = (PluginInfoData) pluginManagement.pluginItemView.getTag();
					TextView statusView = (TextView) pluginManagement.pluginItemView.findViewById(R.id.plugin_item_status);
					
					pluginInfoData.installed = true;
					statusView.setText(com.obletec.web.R.string.plug_in_manage_status_installed);
					ImageView img = (ImageView)pluginManagement.pluginItemView.findViewById(R.id.plugin_item_icon);
					img.setBackgroundDrawable(ResourceHelper.getDrawable(pluginInfoData.iconRes));
				} 
				else if (pluginID.equals("0407") || pluginID.equals("0406")) {
					// 刷新整个页面
					pluginManagement.refreshTtsItem();
				}
			}
		}
	}
}
