/*
 * Reacts to a network-connected event by routing a login follow-up, then flushes read-duration
 * tracking. The three-argument execute picks the route: for mobile connections whose stored last
 * login type is 4 or -1, it dispatches the local-login handler callback through MiguLoginManager.
 * For any other connection, it posts a what-0 message carrying the NetworkInfo to LoginManager2's
 * handler. The two-argument execute does none of this and only reports success.
 */
package com.obletec.action.login;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.LocalLoginUtil;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.reader.readduration.ReadDurationTracker;
import com.obletec.uilib.utils.WebViewJsController;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.NetworkType;

import java.util.HashMap;

public final class NetConnectedAction
  extends ActionHandler
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters, Object del)
	{
		// The third argument must be a NetworkInfo or null; any other type throws
		// ClassCastException here.
		NetworkInfo ni = (NetworkInfo) del;

		// The parameter holds a NetworkType ordinal, so "1" selects NetworkType.values()[1]. A
		// missing key or non-numeric text throws NumberFormatException, and an out-of-range number
		// throws ArrayIndexOutOfBoundsException.
		NetworkType nt = NetworkType.values()[Integer.parseInt(parameters.get("param_login_netstateConnected"))];
		
		// When no login handler exists or WebViewJsController.debugEnabled is set, neither branch
		// runs, but tryFlush below still does.
		if ((LoginManager2.getHandler() != null) && (!WebViewJsController.debugEnabled))
		{
			// The last login type is read twice from preferences. Both MOBILE_WAP and MOBILE_NET
			// qualify, and only with a stored type of 4 or -1.
			if (((NetworkType.MOBILE_WAP == nt) || (NetworkType.MOBILE_NET == nt))
                    && ((AppPreferences.getLastLoginType() == 4) 
                    		|| (AppPreferences.getLastLoginType() == -1)))
			{
				Handler.Callback cb = LocalLoginUtil.getInstanceCompat().getHandlerCallback();
				MiguLoginManager.getInstance().dispatchLoginCallback(cb);
			}
			else
			{
				// Message.obtain returns a pooled Message already targeted at the handler with
				// what 0. The NetworkInfo rides along as obj.
				Message message = Message.obtain(LoginManager2.getHandler(), 0);
				message.obj = ni;
				LoginManager2.getHandler().sendMessage(message);
			}
		}
		
		// This runs on every call of this overload, whether or not a login step was dispatched.
		ReadDurationTracker.tryFlush();
		return new ActionResultBuilder().setCode(0)
				.setMessage("NetConnectedAction out").setPayload(null).setValue("").build();
	}

	@Override
	public boolean isAsync()
	{
		return false;
	}

	/**
	 * This overload ignores network state and performs no login or flush work.
	 */
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters)
	{
		return new ActionResultBuilder().setCode(0)
				.setMessage("NetConnectedAction success").setPayload(null).setValue("").build();
	}
}
