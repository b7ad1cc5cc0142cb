/*
 * Long-pressing the plugin button opens a confirm dialog with action 1 while a download or install
 * is pending. For a usable plugin it opens a confirm dialog with action 2 (ZIP) or uninstalls
 * directly (APK). Any other state does nothing, yet the press still counts as consumed unless
 * plugin data is missing.
 */
package com.obletec.bplusc.plugin;

import android.view.View;

import com.obletec.config.storage.ResourcePaths.PlugInType;

/**
 * 长按提示事件
 *
 */
final class PluginLongClickListener implements View.OnLongClickListener {
	
	final PluginInfo pluginInfo;
	
	PluginLongClickListener(PluginInfo pluginInfo) {
		this.pluginInfo = pluginInfo;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		if (pluginInfo.pluginData == null) {
			return false;
		}
		
		switch (pluginInfo.pluginData.state) {
			case CAN_INSTALL:
			case INSTALLING:
			case PAUSE:
				PluginInfo.showConfirmDialog(pluginInfo, 1);
				break;
			case CAN_USE:
			case CAN_UPDATE:
			case USING:
				if (pluginInfo.pluginData.pluginType == PlugInType.ZIP_PLUG_IN) {
					PluginInfo.showConfirmDialog(pluginInfo, 2);
				} else if (pluginInfo.pluginData.pluginType == PlugInType.APK_PLUG_IN) {
					PluginManager.uninstallPackage(pluginInfo, pluginInfo.pluginData.packageName);
				}
				break;
		}
		return true;
	}
}
