/*
 * Builds the XML body of the syncCloudBookShelf request from paging values and an onlineOrdownload
 * string that setRequestParams reads from a Bundle, so that call must come before getParamsBody.
 * The parse class given to the constructor is passed to XmlPresenter along with code 103.
 */
package com.obletec.bookshelf.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 增量同步云书架
 */
public final class SyncCloudBookShelfPresenter extends XmlPresenter {

	//开始位置
	private int start;
	//返回的记录数
	private int count;

	private String onlineOrdownload = null;
	//本地批次id
	private long batchId;

	/**
	 * 构造含id参数的请求
	 */
	public SyncCloudBookShelfPresenter(RequestCallback listen, Class<?> parseCls) {
		super(103, listen, parseCls);
	}

	/**
	 * 拼接请求实体
	 */
	@Override
	public Object getParamsBody() {
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<SyncCloudBookShelfReq>");
		sb.append("<SyncCloudBookShelf>");
		// -1 is the sentinel for leaving start out, and the same holds for count below.
		// Bundle.getInt returns 0 for a missing key, so a caller must put -1 explicitly; otherwise
		// <start>0</start> is sent.
		if(this.start != -1){
			sb.append("<start>").append(this.start).append("</start>");
		}
		if(this.count != -1){
			sb.append("<count>").append(this.count).append("</count>");
		}
		sb.append("</SyncCloudBookShelf>");
		// Left out when the Bundle had no string under onlineOrdownload, because getString then
		// returns null, and also when the string is empty.
		if(this.onlineOrdownload != null && !this.onlineOrdownload.equals("")){
			sb.append("<onlineOrdownload>").append(this.onlineOrdownload).append("</onlineOrdownload>");
		}
		sb.append("</SyncCloudBookShelfReq>");
		sb.append("</Request>");
		return sb.toString();
	}

	@Override
	public String getReqName() {
		return "syncCloudBookShelf";
	}

	/**
	 * 获取请求参数
	 */
	@Override
	public void setRequestParams(Bundle params) {
		this.start = params.getInt("start");
		this.count = params.getInt("count");
		this.onlineOrdownload = params.getString("onlineOrdownload");
		this.batchId = params.getLong("batch_id");
	}
}
