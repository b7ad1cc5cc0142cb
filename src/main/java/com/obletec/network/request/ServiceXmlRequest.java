/*
 * Builds an XML service request and, while constructing it, records a tracking event for
 * recognised service actions. The constructor reads the Action and Content-Type headers and maps
 * the action name to a consumer ID. It then logs through CMTrackLog with the action and, for
 * non-GET requests with a body, the body as well. The saved Content-Type later overrides the body
 * content type. Responses are converted to a result paired with a cache entry, and failures become
 * a ParseError.
 */
package com.obletec.network.request;

import com.obletec.utils.ReturnCodes;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlRequest;
import com.obletec.network.request2.CacheHeaderParser;
import com.obletec.network.download.core.NetworkConfig;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.utils.track.TrackEvent;

import java.util.Map;

/**
 * a modifyed xmlrequest
 */
public final class ServiceXmlRequest<T> extends XmlRequest<T> {
	/**
	 * Holds the constructor's Content-Type header; it becomes null when the headers lack that key,
	 * which getBodyContentType treats like empty.
	 */
	private String contentType = "";
	
    /**
     * 读取Network request 请求
     * @param method
     * @param url
     * @param priority
     * @param headers
     * @param contentType
     * @param body
     * @param listener
     * @param errorListener
     * @param retryPolicy
     */
	public ServiceXmlRequest(int method, String url, final Request.Priority priority,
            final Map headers, String contentType, byte[] body,
            Response.Listener<T> listener, Response.ErrorListener errorListener,RetryPolicy retryPolicy) {
		super(method, url, priority, headers, contentType, body, listener, errorListener, retryPolicy);
		try {
			String action = "";
			if(null != headers){
				// These casts are unchecked on a raw Map; a non-String value throws
				// ClassCastException, which the outer catch absorbs, leaving contentType at its
				// default and skipping logging.
				action = (String)headers.get("Action");
				this.contentType = (String)headers.get("Content-Type");
			}
			// Read only for logging; an exception here also ends in the catch below, with nothing
			// logged.
			byte[] bRequestBody = super.getBody();
			boolean bHasPost = true;
        	// Every method other than GET counts as a post, so for example a PUT with a body has
        	// that body logged too.
        	if(method == Request.Method.GET){
        		bHasPost = false;
        	}else{
        		bHasPost = true;
        	}
        	String consumerID = "";

        	// Action names match case-insensitively, and a null or unlisted action leaves
        	// consumerID empty because equalsIgnoreCase(null) is false. For example, "REGISTER"
        	// selects the code21 prefix with offset 22 from rangeStart1.
        	if("register".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+22);
        	}else if("modifyPassword".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+23);
        	}else if("resetPassword".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+24);
        	}else if("validateMySecurityQuestion".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+25);
        	}else if("setMySecurityQuestion".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+26);
        	}else if("checkReaderUser".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+27);
        	}else if("chkAccountInUse".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+28);
        	}else if("getVerifications".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+29);
        	}else if("getSMSVerifyCode".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+30);
        	}else if("getMySecurityQuestion".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code21+(ReturnCodes.rangeStart1+31);
        	}else if("getToken".equalsIgnoreCase(action)){
        		// These account actions use the code02 prefix on rangeStart3, with offsets 10 to
        		// 13 here and 17 and 18 further down.
        		consumerID = ReturnCodes.code02+(ReturnCodes.rangeStart3+10);
        	}else if("authenticate4".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code02+(ReturnCodes.rangeStart3+11);
        	}else if("regUserByThirdParty".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code02+(ReturnCodes.rangeStart3+12);
        	}else if("getDescriptions".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code02+(ReturnCodes.rangeStart3+13);
        		
        	}else if("getNewBookMark".equalsIgnoreCase(action)){//书柜接口日志
        		consumerID = ReturnCodes.code01+(ReturnCodes.rangeStart1+21);
        	}else if("getChapterInfo2".equalsIgnoreCase(action)){//阅读器
        		// Reader actions from getChapterInfo2 through addUserNotes share code12 and
        		// rangeStart2, told apart by offsets 5 to 13.
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+5);
        	}else if("addSystemBookMark".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+6);
        	}else if("getReloadChapterInfo".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+7);
        	}else if("subscribeContent2".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+8);
        	}else if("getChapterList".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+9);
        	}else if("getContentBookmark".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+10);
        	}else if("getContentNotes".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+11);
        	}else if("addUserBookmark".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+12);
        	}else if("addUserNotes".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code12+(ReturnCodes.rangeStart2+13);
        	}else if("downloadContent".equalsIgnoreCase(action)){
        		// Download actions use code03 on rangeStart3 with offsets 9001 to 9003, plus 9100
        		// for getPluginList.
        		consumerID = ReturnCodes.code03+(ReturnCodes.rangeStart3+9001);
        	}else if("batchDownloadChapter".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code03+(ReturnCodes.rangeStart3+9002);
        	}else if("batchDownloadFascicle".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code03+(ReturnCodes.rangeStart3+9003);
        	}else if("getPluginList".equalsIgnoreCase(action)){
        		consumerID = ReturnCodes.code03+(ReturnCodes.rangeStart3+9100);
        	}else if("PartDownloadContent".equalsIgnoreCase(action)){
        		// PartDownloadContent is the only action here with the code14 prefix.
        		consumerID = ReturnCodes.code14+(ReturnCodes.rangeStart1+9);
        	}else if("bakCloudBookShelf".equalsIgnoreCase(action)){// 备份云中书柜
        		consumerID = ReturnCodes.code01+(ReturnCodes.rangeStart1+30);
        	}else if("syncCloudBookShelf".equalsIgnoreCase(action)){// 云中书柜同步书籍
        		consumerID = ReturnCodes.code01+(ReturnCodes.rangeStart1+31);
        	}else if("getUserInfo".equalsIgnoreCase(action)){//获取用户信息
        		consumerID = ReturnCodes.code02+(ReturnCodes.rangeStart3+17);
        	}else if("modifyUserInfo".equalsIgnoreCase(action)){//修改用户信息
        		consumerID = ReturnCodes.code02+(ReturnCodes.rangeStart3+18);
        	}
        	
        	// Only matched actions are logged; an empty ID means nothing is recorded.
        	if(!consumerID.equals("")){
        		//增加日志参数
        		if (bHasPost && null != bRequestBody) {
        		// The message carries both the action name and the request body's toString().
        		CMTrackLog trackLog = CMTrackLog.getInstance();
        		NetworkConfig.getInstance();
        		trackLog.logEvent(new TrackEvent("Service",
        				consumerID), null,
        				"Action : " + action + "  Request Entity : " + bRequestBody.toString());
        		} else {
					// GET requests, and posts with no body, log only the action name.
					CMTrackLog trackLog = CMTrackLog.getInstance();
					NetworkConfig.getInstance();
					trackLog.logEvent(new TrackEvent("Service",
							consumerID), null, "Action : " + action);
				}
        		
        	}
		} catch (Exception e) {
	        StringBuilder errorLog = new StringBuilder();
	        errorLog.append("init error:").append(e.getMessage());
		}
	}
	@Override
    protected final Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> nResponse;
        try {
        	Cache.EntryX nEntryX = CacheHeaderParser.buildCacheEntry(getMaxAge(), response);
        	// The result of converToResponseResult is cast unchecked to T and paired with a cache
        	// entry from getMaxAge().
        	nResponse =  Response.success((T) converToResponseResult(response), nEntryX);
        	
	    } catch (RuntimeException e) {
    		// Both branches wrap the cause in ParseError so that the error listener receives it.
    		final  VolleyError nError = new ParseError(e);
    		nResponse = Response.error(nError);
    	} catch (Exception e) {
    		final  VolleyError nError = new ParseError(e);
    		nResponse = Response.error(nError);
    	}
        
        return nResponse;
    }
	
	
	@Override
    public final String getBodyContentType() {
		// A non-empty header value wins: a Content-Type of "text/xml" is returned as is, while a
		// missing or empty header falls back to application/xml.
		if (this.contentType != null && !"".equals(this.contentType)) {
			return this.contentType;
		}
        return "application/xml";
    }
	
}
