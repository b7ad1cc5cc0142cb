/*
 * Registers a user through a third-party account. setRequestParams copies fourteen strings from
 * the Bundle, and getXMLParam arranges them into two sections: a registration section with user
 * details, and a section with third-party account and token data. User details are HTML-encoded,
 * while token fields are written as given. The two weiXin elements are included only when
 * non-empty. The request is asynchronous, uses generalized HTTP, and has no URL of its own.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

public class regUserByThirdParty extends NativeRequest {
	
	private static final String TAG = "regUserByThirdParty";
	private static final long serialVersionUID = 1L;
	
	private String portalType;					//登陆触发源
    private String accountName;					//用户登陆账号名称
    private String nickName;					//昵称
    private String sex;							//性别
    private String thirdPartyHeadUrl;			//第三方头像URL
    private String weiboUserId;					//第三方用户id
    private String weiboType;					//第三方类型
    private String msisdn;						//手机号码
    private String oauthToken;          		//第三方登陆凭证
    private String refreshToken;				//刷新token
    private String oauthTokenSecret;			//第三方登陆token密钥
    private String expiresTime;					//凭证过期时间
    private String weiXinUnionid;				//微信unionid
    private String weiXinAppid;					//微信appid

	@Override
	public void setRequestParams(Bundle params) {
		
		// Requires a non-null Bundle; any missing key leaves its field null.
		portalType = params.getString("portalType");
		accountName = params.getString("accountName");
		nickName = params.getString("nickName");
        sex = params.getString("sex");
        thirdPartyHeadUrl = params.getString("thirdPartyHeadUrl");
        weiboUserId = params.getString("weiboUserId");
        weiboType = params.getString("weiboType");
        msisdn = params.getString("msisdn");
        oauthToken = params.getString("oauthToken");
        refreshToken = params.getString("refreshToken");
        oauthTokenSecret = params.getString("oauthTokenSecret");
        expiresTime = params.getString("expiresTime");
        this.weiXinUnionid = params.getString("weiXinUnionid");
        this.weiXinAppid = params.getString("weiXinAppid");
	}

	@Override
	public String getXMLParam() {
		StringBuilder sb = new StringBuilder(2000);
		sb.append("<Request>");
        sb.append("<RegUserByThirdPartyReq>");
		sb.append("<regInfo>");
		// The portal type is always the literal "4"; the portalType field read from the Bundle is
		// not used in the body.
		sb.append("<portalType>").append("4").append("</portalType>");
		sb.append("<userInfo>");
		// escapeXml passes null through, and StringBuilder then appends the text "null", so a
		// missing value still yields its element.
		sb.append("<accountName>").append(escapeXml(accountName)).append("</accountName>");
		sb.append("<nickName>").append(escapeXml(nickName)).append("</nickName>");
		sb.append("<sex>").append(escapeXml(sex)).append("</sex>");
		sb.append("<thirdPartyHeadUrl>").append(escapeXml(thirdPartyHeadUrl)).append("</thirdPartyHeadUrl>");
		sb.append("</userInfo>");
		sb.append("</regInfo>");
		sb.append("<addWeiboInfo>");
		// Third-party account and token values go in as given, without encoding.
		sb.append("<weiboUserId>").append(weiboUserId).append("</weiboUserId>");
		sb.append("<weiboType>").append(weiboType).append("</weiboType>");
		sb.append("<msisdn>").append(msisdn).append("</msisdn>");
		sb.append("<oauthToken>").append(oauthToken).append("</oauthToken>");
		sb.append("<refreshToken>").append(refreshToken).append("</refreshToken>");
		sb.append("<oauthTokenSecret>").append(oauthTokenSecret).append("</oauthTokenSecret>");
		sb.append("<expiresTime>").append(expiresTime).append("</expiresTime>");
		// TextUtils.isEmpty is true for both null and "", so either one omits the element
		// entirely.
		if(!TextUtils.isEmpty(weiXinUnionid)){
		    sb.append("<weiXinUnionid>").append(weiXinUnionid).append("</weiXinUnionid>");
		}
		if(!TextUtils.isEmpty(weiXinAppid)){
            sb.append("<weiXinAppid>").append(weiXinAppid).append("</weiXinAppid>");
		}
		
		sb.append("</addWeiboInfo>");
        sb.append("</RegUserByThirdPartyReq>");
        sb.append("</Request>");
        return sb.toString();
	}

	private static String escapeXml(String value) {
		// Replaces characters such as <, > and & with entities so user-entered names cannot alter
		// the XML structure; a null value is returned unchanged.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}
	
	@Override
    public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
    }

}
