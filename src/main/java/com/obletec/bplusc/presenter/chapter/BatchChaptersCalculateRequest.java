/*
 * Sends a batch price calculation. setRequestParams fills the four string fields from a Bundle,
 * and getParamsBody then writes them as XML elements into the request body. The request type 188
 * and the name "batchChaptersCalculate" are given to the XmlPresenter parent.
 */
package com.obletec.bplusc.presenter.chapter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 　　　　Program:　批量试算
 */
public final class BatchChaptersCalculateRequest extends XmlPresenter {
	public String contentId;// 书籍ID
	public String chapterId;// 章节ID
	public String level;// 购买级别
	public String isOpenTicket;// 是否需要开启代金券
	
	
	public BatchChaptersCalculateRequest(RequestCallback callback, Class<?> cls) {
		super(188, callback, cls);
	}
	
	@Override
	public String getReqName() {
		return "batchChaptersCalculate";
	}
	
	@Override
	public Object getParamsBody() {
		// Values are appended as they are, with no XML escaping. A field that was never set is
		// written as the text null, so a missing level gives <level>null</level>.
		StringBuilder body = new StringBuilder();
		body.append("<Request>");
		body.append("<BatchChaptersCalculateReq>");
		body.append("<contentId>").append(contentId).append("</contentId>");
		body.append("<chapterId>").append(chapterId).append("</chapterId>");
		body.append("<level>").append(level).append("</level>");
		body.append("<isOpenTicket>").append(isOpenTicket).append("</isOpenTicket>");
		body.append("</BatchChaptersCalculateReq>").append("</Request>");
		return body.toString();
	}
	
	@Override
	public void setRequestParams(Bundle params) {
		// Bundle.getString returns null for an absent key, so a missing entry resets the field to
		// null instead of keeping an earlier value.
		contentId = params.getString("contentId");
		chapterId = params.getString("chapterId");
		level = params.getString("level");
		isOpenTicket = params.getString("isOpenTicket");
	}
}
