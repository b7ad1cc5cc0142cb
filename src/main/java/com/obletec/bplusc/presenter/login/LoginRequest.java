package com.obletec.bplusc.presenter.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 转ABC注册
 */
public final class LoginRequest extends XmlPresenter{

	//登录号码
	private String accountName;
	
	private String nickName;
	//性别
	private String sex;
	//第三方头像url
	private String thirdPartyHeadUrl;
	//微博用户ID
	private String weiboUserId;
	//微博类型
	private String weiboType;
	//用户登录手机号
	private String msisdn;
	//授权Token
	private String oauthToken;
	//授权刷新Token
	private String refreshToken;
	//授权秘钥
	private String oauthTokenSecret;
	//Token过期时间
	private String expiresTime;
	//微信unionid
	private String weiXinUnionid;
	//微信appid
	private String weiXinAppid;
	/**
	 * 自定义头信息
	 */
	public HashMap<String, String> headers;

	/**
	 * 创建Presenter
	 * @param callback 请求的回调函数
	 * @param rspClazz 解析后创建的Java Bean的类
	 */
	public LoginRequest(RequestCallback callback, Class<?> rspClazz) {
		// Request ID and tag are both 122.
		super(122, callback, rspClazz);
		this.setTag(122);
	}

	@Override
	public final void setRequestParams(Bundle bundle) {
		// A null bundle leaves every field at its previous value, so a reused presenter sends the
		// earlier data again.
		if (bundle != null) {
			accountName = bundle.getString("accountName");	
			nickName = bundle.getString("nickName");
			sex = bundle.getString("sex");
			
			thirdPartyHeadUrl = bundle.getString("thirdPartyHeadUrl");
			weiboUserId = bundle.getString("weiboUserId");
			weiboType = bundle.getString("weiboType");
			msisdn = bundle.getString("msisdn");
			oauthToken = bundle.getString("oauthToken");
			refreshToken = bundle.getString("refreshToken");
			oauthTokenSecret = bundle.getString("oauthTokenSecret");
			expiresTime = bundle.getString("expiresTime");
			weiXinUnionid = bundle.getString("weiXinUnionid");
			weiXinAppid = bundle.getString("weiXinAppid");
			// Custom headers come from the key "hesders".
			headers = (HashMap<String,String>)bundle.getSerializable("hesders");
		}
	}
	@Override
	public final void addCustomHeaders() {
		if (headers != null && mHeaders != null) {
			mHeaders.putAll(headers);
		}
	}
	@Override
	public final String getReqName() {
		return "regUserByThirdParty";
	}

	@Override
	public final Object getParamsBody() {
		StringBuilder sb = new StringBuilder(2000);
		sb.append("<Request>");
		sb.append("<RegUserByThirdPartyReq>");
		sb.append("<regInfo>");			
		// portalType is fixed at 4 for every registration.
		sb.append("<portalType>").append("4").append("</portalType>");
		sb.append("<userInfo>");
		// The four userInfo elements are always written, whether or not the bundle supplied them.
		sb.append("<accountName>").append(xmlText(accountName)).append("</accountName>");
		sb.append("<nickName>").append(xmlText(nickName)).append("</nickName>");
		sb.append("<sex>").append(xmlText(sex)).append("</sex>");
		sb.append("<thirdPartyHeadUrl>").append(xmlText(thirdPartyHeadUrl)).append("</thirdPartyHeadUrl>");
		sb.append("</userInfo>");
		sb.append("</regInfo>");
		
		// Every weibo element is written unconditionally. Only the two WeChat elements below are
		// dropped when empty.
		sb.append("<addWeiboInfo>");
		sb.append("<weiboUserId>").append(xmlText(weiboUserId)).append("</weiboUserId>");
		sb.append("<weiboType>").append(xmlText(weiboType)).append("</weiboType>");
		sb.append("<msisdn>").append(xmlText(msisdn)).append("</msisdn>");
		sb.append("<oauthToken>").append(xmlText(oauthToken)).append("</oauthToken>");
		sb.append("<refreshToken>").append(xmlText(refreshToken)).append("</refreshToken>");
		sb.append("<oauthTokenSecret>").append(xmlText(oauthTokenSecret)).append("</oauthTokenSecret>");
		sb.append("<expiresTime>").append(xmlText(expiresTime)).append("</expiresTime>");
		
		// Empty and null values both skip the element, via TextUtils.isEmpty.
		if(!TextUtils.isEmpty(weiXinUnionid)) {
			sb.append("<weiXinUnionid>").append(xmlText(weiXinUnionid)).append("</weiXinUnionid>");
		}
		if(!TextUtils.isEmpty(weiXinAppid)) {
			sb.append("<weiXinAppid>").append(xmlText(weiXinAppid)).append("</weiXinAppid>");
		}
		
		
		sb.append("</addWeiboInfo>");
		sb.append("</RegUserByThirdPartyReq>");
		sb.append("</Request>");	
		return sb.toString();
	}

	private static String xmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

}
