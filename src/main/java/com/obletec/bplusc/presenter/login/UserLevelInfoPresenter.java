/*
 * Builds the GetUserLevelInfoReq XML body for the "userLevelInfo" request, id and tag 152, from an
 * identify id and a scene id read out of a Bundle. It also merges a "hesders" map into mHeaders.
 * Neither value is encoded before it is written.
 */
package com.obletec.bplusc.presenter.login;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

public final class UserLevelInfoPresenter extends XmlPresenter{
	/**
	 * 账号，用于查询详细信息
	 */
	public String identifyId;
	/**
	 * 场景ID
	 */
	public String sceneId;
	public HashMap<String, String> headers;
	
	public UserLevelInfoPresenter(RequestCallback callback, Class<?> rspClazz) {
		super(152, callback, rspClazz);
		this.setTag(152);
	    // Unlike the other presenters here, this one passes false to setRemoveRspRequest.
	    setRemoveRspRequest(false);
	}

	@Override
	public final void addCustomHeaders() {
		if (headers != null && mHeaders != null) {
			mHeaders.putAll(headers);
		}
	}

	@Override
	public final String getReqName() {
		return "userLevelInfo";
	}

	@Override
	public final Object getParamsBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<GetUserLevelInfoReq>");
		sb.append("<identifyId>").append(identifyId).append("</identifyId>");
		sb.append("<sceneId>").append(sceneId).append("</sceneId>");
		
		sb.append("</GetUserLevelInfoReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public final void setRequestParams(Bundle bundle) {
		// The id is read under the key "identifyID", with a capital ID, not under the field name.
		identifyId = bundle.getString("identifyID");
		sceneId = bundle.getString("sceneId");
		headers = (HashMap<String,String>)bundle.getSerializable("hesders");
	}
}
