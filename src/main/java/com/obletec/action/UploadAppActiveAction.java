/*
 * Triggers ActiveAppInfoManager's login activation and returns code 0 once that call returns. The
 * params and context are not used, and the result does not report whether the activation
 * succeeded.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.activeinfo.ActiveAppInfoManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;

import java.util.HashMap;

public final class UploadAppActiveAction extends ActionHandler {
	@Override
	public ActionResult execute(Context context, HashMap<String, String> parameters) {
		ActiveAppInfoManager.getInstance().activateOnLogin();
		
      return new ActionResult.ActionResultBuilder().code(0).message("upload app active complete").data(null).result("").build();
	}
	@Override
	public boolean isQuickAction() {
		return false;
	}
}
