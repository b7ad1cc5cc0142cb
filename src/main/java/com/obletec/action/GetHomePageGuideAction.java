/*
 * Starts a home page guide configuration load with a fresh HomePageGuideManager and returns code 0
 * once loadGuideConfig returns. The result carries no configuration data.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.bookshelf.HomePageGuideManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

/**
 * 获取个性化配置.
 */
public final class GetHomePageGuideAction extends ActionHandler {

	@Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		HomePageGuideManager manager    = new HomePageGuideManager();
        manager.loadGuideConfig();
		return new ActionResult.ActionResultBuilder().code(0).message("get home page guide").data(null).result("").build();
	}

}
