/*
 * Asks the server, through "getVideoLinkUrl", to resolve an initial video URL. setRequestParams
 * wraps the URL in a CDATA section, and getParamsBody places it inside initialUrl within
 * DigestVideoUrlRequest. setRequestParams must run first, or the body carries "null" where the URL
 * belongs. One constructor takes no UI callback.
 */
package com.obletec.common.presenter.reader;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取视频地址的Presenter
 */
public class GetVideoLinkUrlPresenter extends XmlPresenter{

	private String mInitalUrl;
	
	public GetVideoLinkUrlPresenter(int requestType, Class<?> clazz) {
		super(requestType, clazz);
	}

	public GetVideoLinkUrlPresenter(int requestType, RequestCallback uiCallback, Class<?> clazz) {
		super(requestType, uiCallback, clazz);
	}
	
	@Override
	public String getReqName() {
		return "getVideoLinkUrl";
	}

	/**
	 * init reqBody parameters 
	 * 
	 * @param params
	 */
	@Override
	public void setRequestParams(Bundle params) {
		mInitalUrl = params.getString("video_initial_url");
		// CDATA lets characters such as & and < in the URL pass through without escaping. A
		// missing key yields the literal text "null" inside the section.
		mInitalUrl = "<![CDATA[" + mInitalUrl + "]]>";
	}

	@Override
	public String getParamsBody() {
		// 2000 is only the initial capacity; longer URLs still fit because the builder grows.
		StringBuilder reqBody = new StringBuilder(2000);
		reqBody.append("<Request>");
		reqBody.append("<DigestVideoUrlRequest>");
		reqBody.append("<initialUrl>").append(mInitalUrl).append("</initialUrl>");
		reqBody.append("</DigestVideoUrlRequest>");
		reqBody.append("</Request>");
		return reqBody.toString();
	}
	
	
}
