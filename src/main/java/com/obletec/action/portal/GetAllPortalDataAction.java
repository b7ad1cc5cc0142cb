/*
 * Requests the full personal-page data by copying query parameters into a Bundle and handing it to
 * GetAppPersonalPage.sendRequest. The Bundle also carries a header map whose only entry is the
 * login account. The three-argument form supplies the caller's RequestCallback and the response
 * class, so results return through that callback. The two-argument form builds the request with a
 * null callback and a null class, and omits isNeedUserMessage. Both forms return code 0 as soon as
 * the request is sent, so the result says nothing about the server's answer.
 */
package com.obletec.action.portal;

import android.content.Context;
import android.os.Bundle;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.presenter.social.GetAppPersonalPage;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.mypage.net.model.GetAppPersonalPageResponse;
import com.obletec.utils.net.RequestCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 请求我的页面所有数据业务
 */
public class GetAllPortalDataAction extends ActionHandler {

	@Override
	public ActionResult execute(Context ctx, HashMap<String, String> parameters, Object o)
	{
		// The object must be a RequestCallback or null. It is the only route by which the response
		// reaches the caller, since the ActionResult carries no data.
		RequestCallback callback = (RequestCallback) o;
		
		// Absent keys yield null, and putString stores null as is, so a missing parameter reaches
		// the request as a null entry rather than being skipped.
		String identifyId = parameters.get("identifyId");
		String portalType = parameters.get("portalType");
		String imType = parameters.get("IMType");
		String headColor = parameters.get("headColor");
		String isNeedSignIn = parameters.get("isNeedSignIn");
		String portalVersion = parameters.get("portalVersion");
		String isNeedUserMessage = parameters.get("isNeedUserMessage");
		
		GetAppPersonalPage getAppPersonalPage = new GetAppPersonalPage(callback, GetAppPersonalPageResponse.class);
		Bundle bd = new Bundle();
		// The map has one entry, the current login account under "x-obletec-msisdn". It goes into
		// the Bundle under the key "hesders", and the cast holds because HashMap is Serializable.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("x-obletec-msisdn", LoginManager2.getLoginAccount());
		bd.putSerializable("hesders", (Serializable) headers);
		bd.putString("identifyId", identifyId);
		bd.putString("portalType", portalType);
		bd.putString("IMType", imType);
		bd.putString("headColor", headColor);
		bd.putString("isNeedSignIn", isNeedSignIn);
		bd.putString("portalVersion", portalVersion);
		bd.putString("isNeedUserMessage", isNeedUserMessage);
		// The request is issued from here, and only its dispatch, not its completion, precedes the
		// result below.
		getAppPersonalPage.sendRequest(bd);
		
		// The code 0 means the request was handed off, not that data arrived.
		return new ActionResultBuilder().setCode(0)
				.setMessage("get all data from server").setPayload(null).setValue("").build();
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
		
		// With a null callback and a null response class, this path sends the request but provides
		// no way to receive its result here.
		GetAppPersonalPage getAppPersonalPage = new GetAppPersonalPage(null, null);
		
		// The Bundle matches the three-argument path except that isNeedUserMessage is never read
		// or stored.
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
		getAppPersonalPage.sendRequest(bd);
		
		return new ActionResultBuilder().setCode(0)
				.setMessage("get all data from server").setPayload(null).setValue("").build();
	}

}
