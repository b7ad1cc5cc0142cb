/*
 * Reports a plugin's state as the ordinal of its state enum, read from PluginManager for the id in
 * the PLUGIN_ID_TAG param. An empty or missing id, a missing plugin record and a null state all
 * give "0". That is also the ordinal of the enum's first constant, so "0" alone cannot tell these
 * cases apart.
 */
package com.obletec.action;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.plugin.model.PluginInfoData;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.AppConfig;

import java.util.HashMap;

/**
 * 获取插件信息.
 */
public final class GetPluginInfoAction  extends ActionHandler {

	@Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		String pluginId = params.get("PLUGIN_ID_TAG");
		
		int state = 0;
		if(!TextUtils.isEmpty(pluginId)){
            PluginInfoData pluginInfo = PluginManager.loadPluginInfo(AppConfig.getContext(), pluginId);
            if(pluginInfo != null){
                // For example, a state whose ordinal is 2 yields the result "2".
                state = pluginInfo.state == null ? 0 : pluginInfo.state.ordinal();
            }else{
                state = 0;
            }
		}else{
		    state = 0;
		}
		
		return new ActionResult.ActionResultBuilder().code(0).message("success").result(String.valueOf(state)).data(null).build();
	}
}
