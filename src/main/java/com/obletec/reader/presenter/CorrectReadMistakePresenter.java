/*
 * Builds the "userReadMisTakeCorrection" request. setRequestParams copies five strings from the
 * Bundle, and getParamsBody writes them as XML elements. The quote and otherContent are
 * HTML-encoded; the ids and the mistake type are written unescaped.
 */
package com.obletec.reader.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 用户阅读勘误 
 */
public class CorrectReadMistakePresenter extends XmlPresenter 
{
	private String contentId;
	private String chapterId; 
	private String mistakeType;
	private String quote;
	private String otherContent;
	
	public CorrectReadMistakePresenter(int mRequestType,
			Class<?> mReturnParserClazz) {
		super(mRequestType, mReturnParserClazz);
	}
	
	public CorrectReadMistakePresenter(int mRequestType, RequestCallback mListener,
			Class<?> mReturnParserClazz) {
		super(mRequestType, mListener, mReturnParserClazz);
	}
	
	@Override
	public String getReqName() 
	{
		return "userReadMisTakeCorrection";
	}
	
	@Override
	public void setRequestParams(Bundle data) 
	{
		// The Bundle must not be null, or this throws NullPointerException.
		contentId = data.getString("contentId");
		chapterId = data.getString("chapterId");
		mistakeType = data.getString("mistakeType");
		quote = data.getString("quote");
		otherContent = data.getString("otherContent");
	}
	
	@Override
	public Object getParamsBody() {
		StringBuilder sb_Body = new StringBuilder();
		
		sb_Body.append("<Request>");
		sb_Body.append("<UserReadMisTakeCorrectionReq>");// Body
		// contentId is sent as bookId, and a null value is written as the text "null".
		sb_Body.append("<bookId>").append(contentId).append("</bookId>");
		sb_Body.append("<chapterId>").append(chapterId).append("</chapterId>");
		sb_Body.append("<mistakeType>").append(mistakeType).append("</mistakeType>");
		// String.valueOf turns a null quote into "null", so the quote element is always present.
		sb_Body.append("<quote>").append(TextUtils.htmlEncode(String.valueOf(quote))).append("</quote>");
		// The otherContent element is left out entirely when there is no value.
		if(otherContent != null) {
			sb_Body.append("<otherContent>").append(TextUtils.htmlEncode(otherContent)).append("</otherContent>");
		}
		
		sb_Body.append("</UserReadMisTakeCorrectionReq>"); // /Body
		sb_Body.append("</Request>");
		
		return sb_Body.toString();
	}
}
