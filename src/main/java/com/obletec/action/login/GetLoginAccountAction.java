/*
 * Returns the account that LoginManager2 reports as logged in, unchanged, as the result value.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class GetLoginAccountAction
  extends ActionHandler
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		String loginAccount = LoginManager2.getLoginAccount();
		// If getLoginAccount returns null, the value is null and the message ends in the text
		// "null", because string concatenation prints null that way.
		return new ActionResultBuilder().setCode(0)
				.setMessage("GetLoginAccountAction loginAccount:" + loginAccount).setPayload(null).setValue(loginAccount).build();
	}

	@Override
	public boolean isAsync()
	{
		return false;
	}
}
