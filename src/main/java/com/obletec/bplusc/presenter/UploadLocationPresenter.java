/*
 * Sends the user's longitude, latitude and upload time as the "uploadLocation" request on code
 * 112. setRequestParams copies the three strings from a Bundle, and getParamsBody writes them in a
 * fixed order inside UploadLocationReq. Because the fields are public, callers can also set them
 * directly before the body is built.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

public final class UploadLocationPresenter extends XmlPresenter
{
	/**
	 * 构造方法
	 * @param callback 请求返回接口
	 */
	public UploadLocationPresenter(RequestCallback callback) 
	{
		// Fixed request code 112, with a null third argument to the base.
		super(112, callback, null);
	}

	/**@Fields longitude 登陆用户所在位置的经度 */
	public String longitude;

	/**@Fields latitude 登陆用户所在位置的纬度 */
	public String latitude;

	/**@Fields uploadTime 上传时间 */
	public String uploadTime;

	@Override
	public String getReqName() 
	{
		return "uploadLocation";
	}
	
	/**
	 * 设置请求参数
	 * @param bundle 请求参数
	 */
	public void setRequestParams(Bundle bundle)
	{
	    this.longitude = bundle.getString("longitude");
	    this.latitude = bundle.getString("latitude");
	    // Each value comes from Bundle.getString, so a missing key leaves the field null, and it
	    // is later written as "null".
	    this.uploadTime = bundle.getString("uploadTime");
	}
	
	/**
     * 参数拼装
     */
    public Object getParamsBody() 
    {
        StringBuilder paramsBuilder = new StringBuilder();
        
        // No XML declaration is written here, unlike UploadTerminalInfoPresenter.
        paramsBuilder.append("<Request>");
        paramsBuilder.append("<UploadLocationReq>");
        paramsBuilder.append("<longitude>").append(this.longitude).append("</longitude>");
        paramsBuilder.append("<latitude>").append(this.latitude).append("</latitude>");
        paramsBuilder.append("<uploadTime>").append(this.uploadTime).append("</uploadTime>");   
        paramsBuilder.append("</UploadLocationReq>");
        paramsBuilder.append("</Request>");
        return paramsBuilder.toString();
    }
}
