/*
 * Assembles the XML body of an asynchronous authentication request. setRequestParams copies
 * credentials, counters and flags from a Bundle into fields, and getXMLParam writes them into a
 * Request/Authenticate4Req document together with the app channel ID, a signature from
 * NetworkConfig and a fixed list of node names. Optional elements are added only when their values
 * are present. addCustomHeaders forwards any headers given in the Bundle, and equals and hashCode
 * compare ten of the parameter fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.network.api.NetworkProvider;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.AppConfig;
import com.obletec.utils.DownloadTypes;
import com.obletec.utils.text.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public class authenticate4 extends NativeRequest {
	private static final long serialVersionUID = 1L;

	/*
	 * 请求参数
	 */
	public String catalogTimestamp;
	public boolean cataloglist;
	public int    counter;
	public String homeChannelID;
	public boolean includeResponse;
	public String password;
	public String simsi;
	public String stoken;
	public String random;
	public String tpAuthToken;
	/**
	 * Private, unlike the other parameters; only setRequestParams writes it.
	 */
	private String mMiguToken;
	public boolean systembookmark;
	
	public HashMap<String, String> mHeaders;

	@Override
	public DownloadTypes.DownloadAction getRequestMsgType() {
		return DownloadTypes.DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public void setRequestParams(Bundle params) {
		// A null Bundle leaves every field at its default of false, 0 or null, which getXMLParam
		// then writes as false, 0 or the text null.
		if(params != null){
			// cataloglist is not read from the Bundle but reset to false, so the XML says false
			// unless the public field is set after this call.
			cataloglist = false;
			catalogTimestamp = params.getString("catalogTimestamp");
			// Missing int and boolean keys read as 0 and false.
			counter = params.getInt("counter");
			homeChannelID = params.getString("homeChannelID");
			includeResponse = params.getBoolean("includeResponse");
			password = params.getString("password");
			simsi = params.getString("simsi");
			random = params.getString("random");
			stoken = params.getString("stoken");
			systembookmark = params.getBoolean("systembookmark");
			tpAuthToken = params.getString("tpAuthToken");
			mMiguToken = params.getString("miguToken");
			
			// Headers come from the key "hesders"; a missing key leaves mHeaders null, which
			// addCustomHeaders tolerates.
			mHeaders = (HashMap<String, String>) params.getSerializable("hesders");
		}
	}
	
	@Override
	protected void addCustomHeaders(Map<String, String> headers) {
		if(mHeaders != null){
			headers.putAll(mHeaders);
		}
	}

	@Override
	public String getXMLParam() {
		// 2000 is only the initial capacity; the builder grows if the XML is longer.
		StringBuilder authenticate4 = new StringBuilder(2000);
		authenticate4.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		authenticate4.append("<Request>");
		authenticate4.append("<Authenticate4Req>");
		authenticate4.append("<channel>");
		authenticate4.append(AppConfig.getChannelId());
		authenticate4.append("</channel>");

		authenticate4.append("<clientHash>");
		// The signature is computed anew each time the XML is built.
		authenticate4.append(NetworkConfig.buildSignature());
		authenticate4.append("</clientHash>");

		authenticate4.append("<cataloglist>");
		if(cataloglist){
			authenticate4.append("true");
		}else{
			authenticate4.append("false");
		}
		authenticate4.append("</cataloglist>");

		authenticate4.append("<systembookmark>");
		if(systembookmark){
			authenticate4.append("true");
		}else{
			authenticate4.append("false");
		}
		authenticate4.append("</systembookmark>");

		authenticate4.append("<catalogTimestamp>");
		// catalogTimestamp and homeChannelID are always written, so a null value becomes the text
		// null inside the element.
		authenticate4.append(catalogTimestamp);
		authenticate4.append("</catalogTimestamp>");
		
		authenticate4.append("<includeResponse>");
		if(includeResponse){
			authenticate4.append("true");
		}else{
			authenticate4.append("false");
		}
		authenticate4.append("</includeResponse>");

        if(password != null){
        	authenticate4.append("<password>");
		    // Only the password is HTML-encoded; simsi, stoken, the tokens and random are appended
		    // as given.
		    authenticate4.append(TextUtils.htmlEncode(password));
		    authenticate4.append("</password>");
        }
		
        if(simsi != null){
        	authenticate4.append("<simsi>");
		    authenticate4.append(simsi);
		    authenticate4.append("</simsi>");
        }
		/*
		 * 如果存在stoken,则携带counter和stoken参数
		 */
		if(stoken != null){
			authenticate4.append("<counter>");
			authenticate4.append(counter);
			authenticate4.append("</counter>");
			authenticate4.append("<stoken>");
			authenticate4.append(stoken);
			authenticate4.append("</stoken>");
		}
		
		if(!StringUtils2.isEmpty(mMiguToken))
		{
			authenticate4.append("<miguToken>");
			authenticate4.append(mMiguToken);
			authenticate4.append("</miguToken>");
		}
		
		// TextUtils.isEmpty is true for both null and "", so an empty random is left out, whereas
		// an empty password or simsi still produces an empty element.
		if (!TextUtils.isEmpty(random)) {
			authenticate4.append("<random>");
			authenticate4.append(random);
			authenticate4.append("</random>");
		}
		
		authenticate4.append("<homeChannelID>");
		authenticate4.append(homeChannelID);
		authenticate4.append("</homeChannelID>");
		
		// The return value of getInstance is discarded; the account type comes from the static
		// getAccountType call that follows.
		LoginManager2.getInstance(NetworkConfig.getContext());
		// When the type is 5, tpAuthToken is written even if null, giving the text null.
		if(LoginManager2.getAccountType() == 5){
			//账号类型为5时携带tpAuthToken
			authenticate4.append("<tpAuthToken>");
			authenticate4.append(tpAuthToken);
			authenticate4.append("</tpAuthToken>");
		}
		
		// The same ten node names go out on every request; none depends on a field.
		authenticate4.append("<rspExceptCodeList>");
		authenticate4.append("<nodeName>").append("welcomeinfo").append("</nodeName>");
		authenticate4.append("<nodeName>").append("messagecount").append("</nodeName>");
		authenticate4.append("<nodeName>").append("bookmark").append("</nodeName>");
		authenticate4.append("<nodeName>").append("txtadlist").append("</nodeName>");
		authenticate4.append("<nodeName>").append("ticketinfo").append("</nodeName>");
		authenticate4.append("<nodeName>").append("purchaseticket").append("</nodeName>");
		authenticate4.append("<nodeName>").append("pagelist").append("</nodeName>");
		authenticate4.append("<nodeName>").append("isPayMsisdn").append("</nodeName>");
		authenticate4.append("<nodeName>").append("noNeedSmsPwd").append("</nodeName>");
		authenticate4.append("<nodeName>").append("noNeedCmwapPwd").append("</nodeName>");
		authenticate4.append("</rspExceptCodeList>");
		
		authenticate4.append("</Authenticate4Req>");
		authenticate4.append("</Request>");
		
		return authenticate4.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public String getPostEntity() {
		return null;
	} 
	
	@Override
	public int getRequestType() {
		return NetworkProvider.RequestMode.ASYNC;
	}
	

	/**
	 * Combines ten fields with the usual multiply-by-31 scheme, where booleans add 1231 or 1237,
	 * the values Boolean.hashCode uses; random, tpAuthToken and mHeaders are left out, matching
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((catalogTimestamp == null) ? 0 : catalogTimestamp.hashCode());
		result = prime * result + (cataloglist ? 1231 : 1237);
		result = prime * result + counter;
		result = prime * result + ((homeChannelID == null) ? 0 : homeChannelID.hashCode());
		result = prime * result + (includeResponse ? 1231 : 1237);
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((simsi == null) ? 0 : simsi.hashCode());
		result = prime * result + ((stoken == null) ? 0 : stoken.hashCode());
		result = prime * result + (systembookmark ? 1231 : 1237);
		result = prime * result + ((mMiguToken == null) ? 0 : mMiguToken.hashCode());
		return result;
	}

	/**
	 * Compares the same fields as hashCode, so two requests that differ only in random or
	 * tpAuthToken are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used rather than instanceof, so an instance of a subclass is never equal to
		// an authenticate4.
		if (getClass() != obj.getClass())
			return false;
		authenticate4 other = (authenticate4) obj;
		if (catalogTimestamp == null) {
			if (other.catalogTimestamp != null)
				return false;
		} else if (!catalogTimestamp.equals(other.catalogTimestamp))
			return false;
		if (cataloglist != other.cataloglist)
			return false;
		if (counter != other.counter)
			return false;
		if (homeChannelID == null) {
			if (other.homeChannelID != null)
				return false;
		} else if (!homeChannelID.equals(other.homeChannelID))
			return false;
		if (includeResponse != other.includeResponse)
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (simsi == null) {
			if (other.simsi != null)
				return false;
		} else if (!simsi.equals(other.simsi))
			return false;
		if (stoken == null) {
			if (other.stoken != null)
				return false;
		} else if (!stoken.equals(other.stoken))
			return false;
		if (systembookmark != other.systembookmark)
			return false;
		if (mMiguToken == null) {
			if (other.mMiguToken != null)
				return false;
		} else if (!mMiguToken.equals(other.mMiguToken))
			return false;
		return true;
	}

}
