/*
 * Sends a patch-update check that has no body and no URL of its own, only extra headers.
 * setRequestParams stores the map found under the key hesders, and addCustomHeaders copies it into
 * the outgoing header map. The request reports ASYNC mode.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.network.api.NetworkProvider.RequestMode;
import com.obletec.network.presenter.nativerequest.NativeRequest;
import com.obletec.utils.DownloadTypes.DownloadAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件名称：checkHotfixPatchUpdate.java <br>
 * 功能描述：补丁检测请求 <br>
 */
public class checkHotfixPatchUpdate extends NativeRequest {
	private static final long serialVersionUID = 1L;
	
	public HashMap<String, String> mHeaders;
	
	/**
	 * setRequestParams(从主线程接收参数，传到后台请求主线程)<br>
	 * setRequestParams(将参数封装为getPostEntity向server传输)<br>
	 * getRequestURL(url类的请求,服务器域名以外的URL)
	 * getRequestType(发布请求为同步或异步请求)<br>
	 * getRequestMsgType(发布异步请求的类型)<br>
	 */
	public void setRequestParams(Bundle argv){
	
	    //从主线程传进来的参数
	    mHeaders = (HashMap<String, String>)argv.getSerializable("hesders");
		
	}

	@Override
	protected void addCustomHeaders(Map<String, String> headers)
	{
	    // When no map is stored, nothing is added. Otherwise putAll replaces any header already
	    // present under the same name.
	    if (mHeaders != null){
	        headers.putAll(mHeaders);
	    }
	}
	@Override
	public String getXMLParam() {
		return null;
	}
	
	@Override
    public String getRequestURL(){
		return null;
	}
	
	 @Override
    public int getRequestType() {
	    return RequestMode.ASYNC;
	}
	 
	 @Override
     public DownloadAction getRequestMsgType(){
		return DownloadAction.GENERALIZATION_HTTP;
	}
}
