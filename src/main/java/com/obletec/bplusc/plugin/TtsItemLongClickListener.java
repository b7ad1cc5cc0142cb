/*
 * Long press on a plugin row. It stores the row in pendingItemLayout and asks TTSManagement for a
 * confirm dialog: type 1 for CAN_INSTALL, INSTALLING or PAUSE, and type 2 for CAN_UPDATE, CAN_USE
 * or USING. Other states show nothing.
 */
package com.obletec.bplusc.plugin;

import android.view.View;
import android.widget.RelativeLayout;

import com.obletec.bplusc.plugin.model.PluginInfoData;

/**
 * 插件列表条目长按监听
 */
final class TtsItemLongClickListener implements View.OnLongClickListener {

	/**
	 * Management引用
	 */
	final TTSManagement ttsManager;

	/**
	 * 构造函数，目的是为了获取到发起请求的Management引用，在传给处理函数
	 * @param ttsManagementInstance
	 */
	TtsItemLongClickListener(final TTSManagement ttsManagementInstance) {
		ttsManager = ttsManagementInstance;
	}

	@Override
	public boolean onLongClick(final View v) {
		// 更新插件信息
		boolean result = false;
		PluginInfoData pluginData = (PluginInfoData) v.getTag();
		if (null == pluginData) {
			// Without a tag, false is returned so the long press is left unconsumed.
			return result;
		}
		// 卸载选项
		switch (pluginData.state) {
		case CAN_INSTALL:
		case INSTALLING:
		case PAUSE:
			ttsManager.pendingItemLayout = (RelativeLayout) v;
			TTSManagement.showConfirmDialog(ttsManager, 1);
			break;
		case CAN_UPDATE:
		case CAN_USE:
		case USING:
			ttsManager.pendingItemLayout = (RelativeLayout) v;
			TTSManagement.showConfirmDialog(ttsManager, 2);
			break;

		default:
			break;
		}

		// 有插件信息时长按事件总是被消费
		result = true;
		return result;
	}

}
