/*
 * Reports a list of device records, plus the stored location, as the "uploadTerminalInfo" request
 * on code 105. setRequestParams supplies only the list. Longitude and latitude are re-read from
 * AppPreferences every time getParamsBody runs, so the empty-string initial values are replaced
 * before any body is written. Each record becomes one TerminalInfo element that carries every
 * field unconditionally.
 */
package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.TerminalInfo;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.preferences.AppPreferences;

import java.util.List;

/**
 * 手机信息
 */
public final class UploadTerminalInfoPresenter extends XmlPresenter
{
    /**登陆用户所在位置的经度*/	
    private String longitude = ""; 

    /**登陆用户所在位置的纬度*/	
    private String latitude = ""; 
    
    /**手机信息*/	
    private List<TerminalInfo> terminalInfos;
    
    @Override
    public Object getParamsBody() 
    {
        // The coordinates are read when the body is built, not when setRequestParams runs, so the
        // body reflects the latest stored values at send time.
        latitude = AppPreferences.getGetLatitude();
        longitude = AppPreferences.getGetLongitude();
        StringBuilder paramsBuilder = new StringBuilder();
        paramsBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        paramsBuilder.append("<Request>");
        paramsBuilder.append("<UploadTerminalInfoReq>");
        
        paramsBuilder.append("<TerminalInfoList>");
        // A null or empty list leaves TerminalInfoList empty but still present.
        if(null != terminalInfos && terminalInfos.size() > 0)
        {
        	for (TerminalInfo info : terminalInfos) 
        	{
        		paramsBuilder.append("<TerminalInfo>");
                // Unlike UploadAppActivePresenter, no field is null-checked. A null from any
                // getter is written as the text "null".
                paramsBuilder.append("<brand>" + info.getBrand() + "</brand>");
                paramsBuilder.append("<model>" + info.getModel() + "</model>");
                paramsBuilder.append("<os>" + info.getOs() + "</os>");
                paramsBuilder.append("<screenWidth>" + info.getScreenWidth() + "</screenWidth>");
                paramsBuilder.append("<screenHeight>" + info.getScreenHeight() + "</screenHeight>");
                paramsBuilder.append("<userAgent>" + info.getUserAgent() + "</userAgent>");
                paramsBuilder.append("<resolution>" + info.getResolution() + "</resolution>");
                paramsBuilder.append("<osVersion>" + info.getOsVersion() + "</osVersion>");
                paramsBuilder.append("<imsi>" + info.getImsi() + "</imsi>");
                paramsBuilder.append("<midpVersion>" + info.getMidpVersion() + "</midpVersion>");
                paramsBuilder.append("<cldcVersion>" + info.getCldcVersion() + "</cldcVersion>");
                paramsBuilder.append("<rmsSize>" + info.getRmsSize() + "</rmsSize>");
                paramsBuilder.append("<heapSize>" + info.getHeapSize() + "</heapSize>");
                paramsBuilder.append("<channelCode>" + info.getChannelCode() + "</channelCode>");
                paramsBuilder.append("<imei>" + info.getImei() + "</imei>");
        		paramsBuilder.append("</TerminalInfo>");
			}
        }
       
        paramsBuilder.append("</TerminalInfoList>");

        // The location follows the list inside UploadTerminalInfoReq, not inside each
        // TerminalInfo.
        paramsBuilder.append("<longitude>" + this.longitude + "</longitude>");
        paramsBuilder.append("<latitude>" + this.latitude + "</latitude>");

        paramsBuilder.append("</UploadTerminalInfoReq>");
        paramsBuilder.append("</Request>");

        return paramsBuilder.toString();
    }

	public UploadTerminalInfoPresenter(RequestCallback callback, Class<?> baseActivityClass) 
	{
		// Forwards the caller's activity class to the base, where the sibling presenters pass
		// null.
		super(105, callback, baseActivityClass);
	}

	public void setRequestParams(Bundle bundle) 
	{
		// Reads only the list, under the key "terminalInfo", which is the same key
		// UploadAppActivePresenter reads. The cast is unchecked, so wrong element types fail only
		// during the loop in getParamsBody.
		this.terminalInfos = (List<TerminalInfo>) (bundle.getSerializable("terminalInfo"));
	}

	@Override
	public String getReqName() 
	{
		return "uploadTerminalInfo";
	}
}
