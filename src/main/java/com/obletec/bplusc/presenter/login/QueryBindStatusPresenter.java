/*
 * Serialises a bind-status lookup into a QueryBindStatusReq XML body for the "queryBindStatus"
 * request. setRequestParams copies the mobile, openid, third-party type and account names out of a
 * BindInfoRsp stored under "bindInfo", plus a header map under "hesders". getParamsBody then
 * writes those values, and addCustomHeaders merges the map into mHeaders. The request id and
 * response class both come from the caller.
 */
package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.presenter.login.model.BindInfoRsp;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 用户绑定信息查询and登录
 */
public final class QueryBindStatusPresenter extends XmlPresenter{

	/**
	 * 手机
	 */
	private String mobile;
	/**
	 * 用户openid
	 */
	private String openid;
	/**
	 * 第三方登陆类型
	 */
	private String thirdpartyType;
	/**
	 * ABC登陆名
	 */
	private String accountName;
	/**
	 * email登陆名
	 */
	private String emailName;
	/**
	 * 自定义头信息
	 */
	public HashMap<String, String> headers;
	
	/**
	 * 创建Presenter
	 * @param requestId	   请求的ID
	 * @param callback 请求的回调函数
	 * @param rspClazz 解析后创建的Java Bean的类
	 */
	public QueryBindStatusPresenter(int requestId, RequestCallback callback, Class<?> rspClazz) {
		super(requestId, callback, rspClazz);
	}

	@Override
	public final Object getParamsBody() {
		StringBuilder sb = new StringBuilder(2000);
		sb.append("<Request>");
		sb.append("<QueryBindStatusReq>");
		// The mobile element is always written, while the four elements below appear only when
		// their value is non-empty, so null and "" are both skipped.
		sb.append("<mobile>").append(mobile).append("</mobile>");
		
		if(!TextUtils.isEmpty(openid)) {
			sb.append("<openid>").append(openid).append("</openid>");
		}
		if(!TextUtils.isEmpty(thirdpartyType)) {
			sb.append("<thirdpartyType>").append(thirdpartyType).append("</thirdpartyType>");
		}		
		if(!TextUtils.isEmpty(accountName)) {
			// accountName and emailName go out under the element names abcAccountName and
			// emailAccountName.
			sb.append("<abcAccountName>").append(accountName).append("</abcAccountName>");
		}
		if(!TextUtils.isEmpty(emailName)) {
			sb.append("<emailAccountName>").append(emailName).append("</emailAccountName>");
		}
		sb.append("</QueryBindStatusReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public final void setRequestParams(Bundle bundle) {
		if (bundle != null) {
			// With a null bundle nothing changes. With a bundle but no BindInfoRsp, only headers
			// is replaced, and earlier field values stay as they were.
			BindInfoRsp bindInfoRsp = (BindInfoRsp)bundle.getSerializable("bindInfo");
			headers = (HashMap<String,String>)bundle.getSerializable("hesders");
			if(bindInfoRsp != null) {
				mobile = bindInfoRsp.mobile;
				openid = bindInfoRsp.openid;
				thirdpartyType = bindInfoRsp.thirdpartyType;
				accountName = bindInfoRsp.accountName;
				emailName = bindInfoRsp.emailName;
			}
		}
	}
	@Override
	public final String getReqName() {
		return "queryBindStatus";
	}

	@Override
	public final void addCustomHeaders() {
		if (headers != null && mHeaders != null) {
			mHeaders.putAll(headers);
		}
	}
}
