/*
 * Closes the first UpgradeDialog found on the app's activity stack and returns a code-0 result.
 * The context and params are not used, and the result does not say whether a dialog was open.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.upgrade.UpgradeDialog;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.uilib.activity.ActivityStack;

import java.util.HashMap;

/**
 * 关闭升级对话框的Action.
 */
public final class FinishUpgradeDialogAction extends ActionHandler {

	@Override
	public boolean isQuickAction() {
		return false;
	}

	@Override
	public ActionResult execute(Context context, HashMap<String, String> params) {
		ActivityStack.getInstance().finishFirstOf(UpgradeDialog.class);

        return new ActionResult.ActionResultBuilder().code(0).message("FinishUpgradeDialogAction success").data(null).result("").build();
	}

}
