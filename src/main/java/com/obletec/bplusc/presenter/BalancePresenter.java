package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.HashMap;

/**
 * 查询用户资产余额
 *
 */
public final class BalancePresenter extends XmlPresenter {

    private HashMap<String, String> headers;

    /**
     * 构造方法
     * 
     * @param callback
     * @param cls
     */
    public BalancePresenter(RequestCallback callback, Class<?> cls) 
    {
        super(198, callback, cls);
    }

	/**
     * 获取协议交互参数列表
     * 
     * @param data
     */
    @Override
    public final void setRequestParams(Bundle data)
    {
        if (data != null) {
            HashMap<String, String> headers = (HashMap<String, String>) data
                    .getSerializable("headers");
            // A bundle without headers keeps the map that was set before.
            if (headers != null) {
                this.headers = headers;
            }
        }
    }
    
	@Override
	public final int getRequestType() {
		return 0;
	}
	
    /**
     * 返回请求命令
     */
    @Override
    public final String getReqName() 
    {
        return "getUserAssetBalance";
    }

    /**
     * 自定义请求头
     */
    @Override
    public final void addCustomHeaders() 
    {
        // Adds nothing until setRequestParams has supplied a map. Entries with the same key
        // replace those in mHeaders.
        if(mHeaders != null && headers != null){
            mHeaders.putAll(headers);
        }
    }

    @Override
    public final Object getParamsBody() {        
        // This request sends no body.
        return null;
    }
}
