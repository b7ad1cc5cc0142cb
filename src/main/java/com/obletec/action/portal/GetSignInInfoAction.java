/*
 * Sends a sign-in request through NewSignIn, using a Bundle that holds identifyId and a header map
 * with the login account. The three-argument form routes the reply to the caller's RequestCallback
 * with NewSignInResponse.class. The two-argument form uses a null callback and a null class. Both
 * return code 0 immediately after dispatch.
 */
package com.obletec.action.portal;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.social.NewSignIn;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.mypage.net.model.NewSignInResponse;
import com.obletec.utils.net.RequestCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 签到业务
 */

public class GetSignInInfoAction extends ActionHandler 
{
	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters, Object o) 
	{
		// The object must be a RequestCallback or null. The reply reaches the caller only through
		// it, since the result value is empty.
		RequestCallback callback = (RequestCallback) o;
		
		// identifyId is the only query parameter. If the key is absent it is null, and it is
		// stored as null.
		String identifyId = parameters.get("identifyId");
		
		NewSignIn newSignIn = new NewSignIn(callback, NewSignInResponse.class);
		Bundle bd = new Bundle();
		// The single header entry maps "x-obletec-msisdn" to the current login account. It goes
		// into the Bundle under "hesders".
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginManager2.getLoginAccount());
		bd.putSerializable("hesders", (Serializable) headers);
		bd.putString("identifyId", identifyId);
		newSignIn.sendRequest(bd);
		
		// Code 0 means the request was dispatched, not that sign-in succeeded.
		return new ActionResultBuilder().setCode(0)
				.setMessage("get sign info from server").setPayload(null).setValue("").build();
	}

	@Override
	public boolean isAsync() 
	{
		return false;
	}

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters) 
	{
		String identifyId = parameters.get("identifyId");
		// With a null callback and a null response class, the sign-in request is sent but nothing
		// here receives its reply.
		NewSignIn newSignIn = new NewSignIn(null, null);
		
		Bundle bd = new Bundle();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginManager2.getLoginAccount());
		bd.putSerializable("hesders", (Serializable) headers);
		bd.putString("identifyId", identifyId);
		newSignIn.sendRequest(bd);
		
		// The result is identical to the three-argument form's, so callers cannot tell the two
		// paths apart by it.
		return new ActionResultBuilder().setCode(0)
				.setMessage("get sign info from server").setPayload(null).setValue("").build();
	}

}
