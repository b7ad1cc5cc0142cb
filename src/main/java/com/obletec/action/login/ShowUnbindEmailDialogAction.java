/*
 * Asks LoginManager to check whether email authorization has expired. Whatever that check does,
 * the action returns code 0 with an empty value.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

/**
 * @description 显示重新绑定邮箱对话框
 */
public class ShowUnbindEmailDialogAction extends ActionHandler 
{

	@Override
	public boolean isAsync() 
	{
		return false;
	}

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		// No context or parameters are passed, so any dialog or follow-up depends entirely on
		// checkEmailAuthExpired.
		LoginManager.checkEmailAuthExpired();
		
		return new ActionResultBuilder().setCode(0)
				.setMessage("ShowUnbindEmailDialogAction success").setPayload(null).setValue("").build();
	}

}
