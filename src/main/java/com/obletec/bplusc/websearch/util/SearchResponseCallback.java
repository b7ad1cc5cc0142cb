/*
 * Receives the search response for a SearchRequestSender. It acts only when cmd is 205, code is
 * "0" and the message is a String. Then it parses the JSON through the sender and notifies the
 * sender's web page with resultInfo, passing 404 while resultCount is still -1 and 7 otherwise.
 */
package com.obletec.bplusc.websearch.util;

import android.os.Bundle;

import com.obletec.utils.net.RequestCallback;

/**    
 * 响应回调
 *    
 */
final class SearchResponseCallback extends RequestCallback {

	/** 搜索请求发送器 */
	final SearchRequestSender sender;
	SearchResponseCallback(SearchRequestSender sender) {
		this.sender = sender;
	}
	
	@Override
	public final void onSuccess(int cmd, String code, Object msg, Bundle reqData) {
		if (cmd == 205 && "0".equals(code) && msg != null && msg instanceof String) {
			String json = (String) msg;
			sender.parseResponse(json);

			/* 网络成功，通知页面结果 */
			if (sender.resultCount == -1) {
				/* 请求成功，但是没有搜索到该图书 */
				sender.webPage.onTaskResult(404, 0, sender.resultInfo);
			} else {
				sender.webPage.onTaskResult(7, 0, sender.resultInfo);
			}
		}
	}
}
