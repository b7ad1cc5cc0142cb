/*
 * Reads the login type from LoginManager.getLoginType(false) and returns it as a decimal string,
 * with the same number repeated in the message.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class GetAccountBindTypeAction
  extends ActionHandler
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		int loginType = LoginManager.getLoginType(false);
		// The code is 0 whatever type comes back, so callers must read the value itself. For
		// example, a type of 3 gives the value "3".
		return new ActionResultBuilder().setCode(0)
				.setMessage("GetAccountBindTypeAction getAccountBindType:" + loginType).setPayload(null).setValue(String.valueOf(loginType)).build();
	}

	@Override
	public boolean isAsync()
	{
		return false;
	}
}
