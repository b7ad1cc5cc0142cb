/*
 * Sends a keyword search request and passes the result to a web page. sendSearch creates a single
 * HotWordsUrlPresenter on first use and builds the URL from UrlConfig.isbnSearchUrl, the
 * URL-encoded keyword and fixed parameters. It passes that URL in a Bundle under "url". The reply
 * arrives through SearchResponseCallback, which calls parseResponse to fill resultCount and
 * resultInfo and then reports to the CommonWebPage.
 */
package com.obletec.bplusc.websearch.util;

import android.os.Bundle;

import com.obletec.bplusc.presenter.search.HotWordsUrlPresenter;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class SearchRequestSender {
	/** 搜索结果信息 */
	SearchResultInfo resultInfo = new SearchResultInfo();
	
	/**
	 * 暂无结果
	 */
	private final int notFoundCode = 404;

	/* UI渲染 */
	CommonWebPage webPage;

	/* 请求 */
	private HotWordsUrlPresenter requestTask;
	private final String searchUrl = UrlConfig.isbnSearchUrl;

	/**
	 * Stays -1 until a response carries a non-empty count; the callback treats -1 as no book
	 * found.
	 */
	int resultCount = -1; // 当前关键字的搜索结果数目
	private String keyword; // 搜索关键字

	public SearchRequestSender(CommonWebPage webPage, String keyword) {
		this.webPage = webPage;
		this.keyword = keyword;
	}

	/**
	 * 发送搜索请求
	 */
	public final void sendSearch() {
		if (requestTask == null) {
			requestTask = new HotWordsUrlPresenter(responseHandler);
		}
		
		String url = "";
		try {
			url = searchUrl + "&kw=" + URLEncoder.encode(keyword, "UTF-8") + "&ot=1&it=0&vt=9&st=7&tokenid=" + "TOKEN_ID_PLACEHOLDER";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Bundle bParam = new Bundle();
		bParam.putString("url", url);
		requestTask.sendRequest(bParam);
	}
	
	/**
	 * 请求返回处理
	 */
	private RequestCallback responseHandler = new SearchResponseCallback(this);

	/**
	 * 数据解析
	 * @param json 返回数据
	 */
	public final void parseResponse(String json) {
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
			
			/* 搜索结果总数 */
			if (jsonObj.getString("count") != null && !"".equals(jsonObj.getString("count"))) {
				resultCount = Integer.parseInt(jsonObj.getString("count"));
			}
			
			JSONArray jarray = jsonObj.getJSONArray("bookInfoList");
			// Only the first bookInfoList entry is read, and only when count is positive; an empty
			// bookId or contentType leaves the matching resultInfo field as it was.
			if (resultCount > 0) {
				JSONObject bookObj = jarray.getJSONObject(0);
				String bookId = "";
				String contentType = "";
				if (!StringUtils2.isEmpty(bookObj.getString("bookId"))) {
					bookId = bookObj.getString("bookId");
					resultInfo.bookId = bookId;
				}
				if (!StringUtils2.isEmpty(bookObj.getString("contentType"))) {
					contentType = bookObj.getString("contentType");
					resultInfo.contentType = contentType;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
