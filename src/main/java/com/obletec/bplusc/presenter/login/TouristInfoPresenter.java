/*
 * Requests "getTouristInfo" with id 127 and no parameters: setRequestParams ignores the bundle,
 * the params body is an empty string, and the POST entity is a zero-length byte array.
 */
package com.obletec.bplusc.presenter.login;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 获取游客信息
 */
public class TouristInfoPresenter extends XmlPresenter {
	
	/**
	 * 创建Presenter
	 * 
	 * @param callback 请求的回调函数
	 * @param rspClazz 解析后创建的Java Bean的类
	 */
	public TouristInfoPresenter(RequestCallback callback, Class<?> rspClazz) {
		super(127, callback, rspClazz);
	}
	
	@Override
	public String getReqName() {
		return "getTouristInfo";
	}

	@Override
	public void setRequestParams(Bundle bundle) {

	}
	
	@Override
	public Object getParamsBody() {
		return "";
	}

	@Override
	public byte[] getPostByteArrayEntity() {
		
		return new byte[]{};
	}
}
