/*
 * Describes the getNotesInfo request for XmlPresenter. setRequestParams copies noteId and msisdn
 * out of a Bundle into fields, and getRequestURL later turns them into a query string, so the
 * params must be set first. The request has no body and reports request type 0.
 */
package com.obletec.bplusc.presenter.booknote;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 *查询想法信息接口Presenter 
 */
public class GetNotesInfoPresenter extends XmlPresenter {

	public GetNotesInfoPresenter(int action,Class<?> cls) {
		super(action, cls);
	}

	public GetNotesInfoPresenter(int action, RequestCallback listener,
			Class<?> loadingCls) {
		super(action, listener, loadingCls);
	}

	@Override
	public String getReqName() {
		return "getNotesInfo";
	}

	@Override
	public int getRequestType() {
		//返回数据解析的类型，指定为XML或JSON
		return 0;
	}
	
	private String noteId;
	private String msisdn;

	@Override
	public void setRequestParams(Bundle bundle) {
		//请求的参数封装
		if(bundle!=null){
			noteId = bundle.getString("noteId");
			msisdn = bundle.getString("msisdn");
		}
	}

	@Override
	public Object getParamsBody() {
		//是否有请求参数体，普通的GET请求为null
		return null;
	}
	
	@Override
	public String getRequestURL(){
		// Builds only the query part. For example, msisdn "138" and noteId "5" give
		// "?msisdn=138&noteId=5", and a null field is left out.
		StringBuffer sb=new StringBuffer();
		if(msisdn!=null){
			sb.append("?msisdn="+msisdn);
		}
		if(noteId!=null){
			sb.append((sb.length()==0?"?":"&")+"noteId="+noteId);
		}
		return sb.toString();
	}

}
