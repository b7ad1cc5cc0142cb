/*
 * Request presenter for a batch download whose target address comes entirely from the caller:
 * setRequestParams copies the url and postObj entries from a Bundle, and getRequestURL returns
 * that url, which is null until the params are set.
 */
package com.obletec.bplusc.presenter.download;

import android.os.Bundle;

import com.obletec.network.presenter.BaseJsonPresenter;

/**
 * 批量下载发送请求
 * 
 */
public final class BatchDownloadRequest extends BaseJsonPresenter {

	private String requestUrl;
	private String postObj = "";

	/**
	 * 构造函数
	 * 
	 */
	public BatchDownloadRequest() {
		super(199, null);
	}

	@Override
	public String getHost() {
		return "";
	}

	@Override
	public int getRequestType() {
		return 0;
	}

	@Override
	public String getReqName() {
		return "";
	}

	@Override
	public void setRequestParams(Bundle bundle) {

		requestUrl = bundle.getString("url");
		postObj = bundle.getString("postObj");
	}

	@Override
	public String getRequestURL() {
		return requestUrl;
	}
}
