/*
 * Forwards the "param_main_login_set_is_ft" parameter string to LoginManager2.setIsFt and echoes
 * it in the message.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

public class SetIsFtAction extends ActionHandler
{

	@Override
	public boolean isAsync() {
		return false;
	}

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		// The raw string goes to setIsFt unparsed. It is null when the key is absent, and then the
		// message reads "setIsFt:null".
		String strIsFt = parameters.get("param_main_login_set_is_ft");
		LoginManager2.setIsFt(strIsFt);
		
		return new ActionResultBuilder().setCode(0)
				.setMessage("setIsFt:" + strIsFt).setPayload(null).setValue("").build();
	}

}
