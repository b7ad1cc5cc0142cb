/*
 * Returns LoginManager2's login type as a decimal string. This is a different source from
 * GetAccountBindTypeAction, which asks LoginManager with a false argument.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class GetLoginTypeAction
  extends ActionHandler
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		int loginType = LoginManager2.getLoginType();
		// The code is always 0. A type of 2 gives the value "2" and the message
		// "GetLoginTypeAction getLoginType:2".
		return new ActionResultBuilder().setCode(0)
				.setMessage("GetLoginTypeAction getLoginType:" + loginType).setPayload(null).setValue(String.valueOf(loginType)).build();
	}

	@Override
	public boolean isAsync()
	{
		return false;
	}
}
