/*
 * Builds and dispatches three router requests for the personal page: the full page data, the value
 * data and the sign-in info. The constructor fixes the portal type from the app's package name.
 * Each request method first reloads the identity id from login preferences, so a change in login
 * state is picked up on the next call. Results go to the callback given at construction.
 * Exceptions during routing are printed and swallowed, so a caller sees no error apart from
 * whatever the callback receives.
 */
package com.obletec.mypage.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.AppConfig;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.LoginPreferences;

public class PersonalPageRequester {
	private String identityId;
	private RequestCallback callback = null;
	private String packageName = null;
	private String portalType = null;
	private String imType = "1";
	private String needUserMessage = "1";
	private String headColor = "3e8aff";
	private String logTag =  PersonalPageRequester.class.getSimpleName();
	
	public PersonalPageRequester(RequestCallback callback) {
		this.callback = callback;
		this.packageName = AppConfig.getContext().getPackageName();
		// A case-insensitive match on one package name selects portal type 4; every other package
		// gets 7.
		if (this.packageName.equalsIgnoreCase("com.andreader.prein"))
		{
		    this.portalType = "4";
		}
		else
		{
		    this.portalType = "7";
		}
	}
	
	/**
	 * 加载业务身份标识
	 */
	private void loadIdentityId() {
		// Falls back to the phone number when the stored identity id is empty; if both are empty
		// the field stays empty.
		identityId = LoginPreferences.getIdentityId();
		if (TextUtils.isEmpty(identityId)) {
			// 如果业务身份标识为空，取手机号码
			identityId = LoginPreferences.getMsisdn();
			Log.i(logTag, "业务身份标识为空，使用手机号码");
		}
	}
	
	/**
	 * 请求个人页面的接口
	 */
	public final void requestPersonalPage() {
		loadIdentityId();
		
		Context context = AppConfig.getContext();
		RequestCallback callback = this.callback;
		
		String identifyId = identityId;
		String portalTypeParam = portalType;
		String IMTypeParam = imType;
		String headColorParam = headColor;
		String isNeedUserMessageParam = needUserMessage;
		try {
			RouterRequest request = RouterRequest.obtain(context)
					.provider("provider_main")
					.action("action_main_personal_getall")
					.callback(callback)
					.param("identifyId", identifyId)
					.param("portalType", portalTypeParam)
					.param("IMType", IMTypeParam)
					.param("headColor", headColorParam)
					.param("isNeedSignIn", "1")
					.param("portalVersion", "3")
					.param("isNeedUserMessage", isNeedUserMessageParam);
			Router.getInstance(MaApplication.getMaApplication()).route(context, request).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 请求个人价值数据的接口
	 */
	public final void requestValueData() {
		loadIdentityId();
		// Unlike the other two requests, value data is not requested at all when neither the
		// identity id nor the phone number is available.
		if (TextUtils.isEmpty(identityId)) {
			return;
		}
		
		Context context = AppConfig.getContext();
		RequestCallback callback = this.callback;
		
		String identifyId = identityId;
		String portalTypeParam = portalType;
		String IMTypeParam = imType;
		String headColorParam = headColor;
		try {
			RouterRequest request = RouterRequest.obtain(context)
					.provider("provider_main")
					.action("action_main_personal_getvaluedata")
					.callback(callback)
					.param("identifyId", identifyId)
					.param("portalType", portalTypeParam)
					.param("IMType", IMTypeParam)
					.param("headColor", headColorParam)
					.param("isNeedSignIn", "1")
					.param("portalVersion", "3");
			Router.getInstance(MaApplication.getMaApplication()).route(context, request).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获取签到信息
	 */
	public final void requestSignInfo() {
		loadIdentityId();
		
		Context context = AppConfig.getContext();
		RequestCallback callback = this.callback;
		
		String identifyId = identityId;
		try {
			RouterRequest request = RouterRequest.obtain(context)
					.provider("provider_main")
					.action("action_main_personal_getsigninfo")
					.callback(callback)
					.param("identifyId", identifyId);
			Router.getInstance(MaApplication.getMaApplication()).route(context, request).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
