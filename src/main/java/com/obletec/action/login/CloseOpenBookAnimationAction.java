/*
 * Reports whether LoginManager2 says the book-opening animation is closed, and returns that flag
 * as the result value.
 */
package com.obletec.action.login;

import android.content.Context;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;

import java.util.HashMap;

/**
 * @description 关闭开书动画
 */
public class CloseOpenBookAnimationAction extends ActionHandler 
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters) 
	{
		boolean isClosed = LoginManager2.isBookAnimationClosed();
		// The method only queries the flag, so the value is "true" or "false" from String.valueOf,
		// and the code is 0 in either case.
		return new ActionResultBuilder().setCode(0)
				.setMessage("closing open book animation").setPayload(null)
				.setValue(String.valueOf(isClosed)).build();
	}

	@Override
	public boolean isAsync() 
	{
		return false;
	}
	
}
