/*
 * Reports, as "true" or "false", whether LoginManager2 says login goes through the SDK path. The
 * call always succeeds with code 0.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public final class IsUseMiguSdkLoginAction
  extends ActionHandler
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		LoginManager2.getHandler();

		boolean isSdkLogin = LoginManager2.isUseMiguSdkLogin();
		// The value carries the boolean as text, and the message repeats it after "isSdkLogin=".
		return new ActionResultBuilder().setCode(0)
				.setMessage("IsUseMiguSDKLoginAction isSdkLogin=" + isSdkLogin).setPayload(null).setValue(String.valueOf(isSdkLogin)).build();
	}

	@Override
	public boolean isAsync()
	{
		return false;
	}
}
