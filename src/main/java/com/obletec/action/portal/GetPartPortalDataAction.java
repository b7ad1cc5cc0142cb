/*
 * Requests part of the personal-page data through GetPartPersonalPage. It copies six query
 * parameters and a header map carrying the login account into a Bundle, then calls sendRequest.
 * The three-argument form passes the caller's RequestCallback and
 * GetPartPersonalPageResponse.class, so the reply reaches that callback. The two-argument form
 * uses a null callback and a null class. Both forms send identical Bundles and return code 0 right
 * after dispatch.
 */
package com.obletec.action.portal;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.social.GetPartPersonalPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.mypage.net.model.GetPartPersonalPageResponse;
import com.obletec.utils.net.RequestCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 我的页面请求部分数据业务
 */
public class GetPartPortalDataAction extends ActionHandler {

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters, Object o)
	{
		// The object must be a RequestCallback or null. Results come back only through it, since
		// the returned ActionResult has an empty value.
		RequestCallback callback = (RequestCallback) o;
		
		// A missing key gives null, which putString stores unchanged, so absent parameters travel
		// to the request as nulls.
		String identifyId = parameters.get("identifyId");
		String portalType = parameters.get("portalType");
		String imType = parameters.get("IMType");
		String headColor = parameters.get("headColor");
		String isNeedSignIn = parameters.get("isNeedSignIn");
		String portalVersion = parameters.get("portalVersion");
		
		GetPartPersonalPage getPartPersonalPage = new GetPartPersonalPage(callback, GetPartPersonalPageResponse.class);
		Bundle bd = new Bundle();
		Map<String, String> headers = new HashMap<String, String>();
		// The header map's single entry is the login account under "x-obletec-msisdn". It is
		// stored as a Serializable under the key "hesders".
		headers.put("x-obletec-msisdn", LoginManager2.getLoginAccount());
		bd.putSerializable("hesders", (Serializable) headers);
		bd.putString("identifyId", identifyId);
		bd.putString("portalType", portalType);
		bd.putString("IMType", imType);
		bd.putString("headColor", headColor);
		bd.putString("isNeedSignIn", isNeedSignIn);
		bd.putString("portalVersion", portalVersion);
		getPartPersonalPage.sendRequest(bd);
		
		// Code 0 is returned once sendRequest returns, before any server reply.
		return new ActionResultBuilder().setCode(0)
				.setMessage("get part data from server").setPayload(null).setValue("").build();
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
		String portalType = parameters.get("portalType");
		String imType = parameters.get("IMType");
		String headColor = parameters.get("headColor");
		String isNeedSignIn = parameters.get("isNeedSignIn");
		String portalVersion = parameters.get("portalVersion");
		
		// With a null callback and a null response class, the request is sent but its reply has no
		// receiver set here.
		GetPartPersonalPage getPartPersonalPage = new GetPartPersonalPage(null, null);
		
		// The Bundle keys and values are identical to the three-argument path's, and
		// isNeedUserMessage is absent in both.
		Bundle bd = new Bundle();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginManager2.getLoginAccount());
		bd.putSerializable("hesders", (Serializable) headers);
		bd.putString("identifyId", identifyId);
		bd.putString("portalType", portalType);
		bd.putString("IMType", imType);
		bd.putString("headColor", headColor);
		bd.putString("isNeedSignIn", isNeedSignIn);
		bd.putString("portalVersion", portalVersion);
		getPartPersonalPage.sendRequest(bd);
		
		return new ActionResultBuilder().setCode(0)
				.setMessage("get part data from server").setPayload(null).setValue("").build();
	}
}
