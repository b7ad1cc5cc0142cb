/*
 * Registers a reauthentication callback with LoginManager, together with a flag taken from the
 * parameters, and returns code 0 at once. The three-argument form takes the callback from the
 * caller. The two-argument form registers a null callback with the flag fixed to true.
 */
package com.obletec.action.login;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public class ReauthSessionAction extends ActionHandler
{

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters, Object o) 
	{
		// The extra object must be a Handler.Callback or null; other types fail the cast.
		Handler.Callback ecb = (Handler.Callback) o;
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing key or
		// any other text passes false.
		LoginManager.registerHandlerCallbackWithFlag(Boolean.parseBoolean(parameters.get("action_login_reauth_includeresp")), ecb);

		return new ActionResultBuilder().setCode(0)
				.setMessage("reauth session out").setPayload(null).setValue("").build();
	}

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		// With no callback object, the flag is true. The three-argument path, by contrast, treats
		// an absent parameter as false.
		LoginManager.registerHandlerCallbackWithFlag(true, null);

		return new ActionResultBuilder().setCode(0)
				.setMessage("reauth session out").setPayload(null).setValue("").build();
	}
}
