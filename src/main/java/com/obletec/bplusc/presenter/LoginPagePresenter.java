/*
 * Fetches the login page configuration with the getLoginPage command. It reads no parameters, its
 * body is an empty string and its POST entity is an empty byte array.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 得到登录页面配置信息
 */
public final class LoginPagePresenter extends XmlPresenter 
{
    
    public LoginPagePresenter(RequestCallback callback, Class<?> cls) 
    {
        super(126, callback, cls);
    }
    
    @Override
    public final String getReqName() 
    {
        return "getLoginPage";
    }

    @Override
	public final void setRequestParams(Bundle data) {
	}

	@Override
	public final Object getParamsBody() {
           return "";
	}
	
	@Override
	public final byte[] getPostByteArrayEntity()
	{
	    return new byte[0];
	}
}
