package com.obletec.bplusc.presenter;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.ActiveAPPInfo;
import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

import java.util.List;

/**
 * 推广渠道统计activeAPPInfo
 */
public final class UploadAppActivePresenter extends XmlPresenter
{
	private String hashcode;
	
	private List<ActiveAPPInfo> appInfoList;
	
	private ActiveAPPInfo activeAppInfo;
	
	@Override
    public Object getParamsBody() 
    {
        StringBuilder paramsBuilder = new StringBuilder();
        // This body opens with an XML declaration before the Request element.
        paramsBuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        
        paramsBuilder.append("<Request>");
        paramsBuilder.append("<UploadAppActiveReq>");
        // A null hash code is written as the literal text "null".
        paramsBuilder.append("<hashCode>" + this.hashcode + "</hashCode>");
        
        // TerminalInfoList is always emitted. A null or empty list produces an empty element
        // rather than omitting it.
        paramsBuilder.append("<TerminalInfoList>");
        if (null != this.appInfoList && this.appInfoList.size() > 0)
        {
        	for (ActiveAPPInfo info : this.appInfoList)
        	{
        		paramsBuilder.append("<TerminalInfo>");
                // brand, model, osVersion, imsi, imei and idfa are written only when non-null.
                // channelCode, activeType and activeTime are always written, so a null in any of
                // those appears as "null".
                if (null != info.getBrand())
                	paramsBuilder.append("<brand>" + info.getBrand() + "</brand>");
                if (null != info.getModel())
                	paramsBuilder.append("<model>" + info.getModel() + "</model>");
                if (null != info.getOsVersion())
                	paramsBuilder.append("<osVersion>" + info.getOsVersion() + "</osVersion>");
                if (null != info.getImsi())
                	paramsBuilder.append("<imsi>" + info.getImsi() + "</imsi>");
                paramsBuilder.append("<channelCode>" + info.getChannelCode() + "</channelCode>");
                if (null != info.getImei())
                	paramsBuilder.append("<imei>" + info.getImei() + "</imei>");
                if (null != info.getIdfa())
                	paramsBuilder.append("<idfa>" + info.getIdfa() + "</idfa>");
                paramsBuilder.append("<activeType>" + info.getAcitiveType() + "</activeType>");
                paramsBuilder.append("<activeTime>" + info.getActiveTime() + "</activeTime>");
        		paramsBuilder.append("</TerminalInfo>");
        	}
        }        
        paramsBuilder.append("</TerminalInfoList>");

        paramsBuilder.append("</UploadAppActiveReq>");
        paramsBuilder.append("</Request>");
        return paramsBuilder.toString();
    }

	public UploadAppActivePresenter(int requestCode, RequestCallback callback) 
	{
		super(requestCode, callback, null);
	}

    /**
     * 设置应用激活信息
     */
	public void setActiveAppInfo(ActiveAPPInfo appInfo)
	{
		this.activeAppInfo = appInfo;
	}

	/**
     * 获取应用激活信息
     */
	public ActiveAPPInfo getActiveAppInfo()
    {
        return this.activeAppInfo;
    }

	@Override
	public void setRequestParams(Bundle bundle) 
	{		
		// The cast is unchecked. A non-List value fails here, but a List holding other element
		// types only fails when the loop in getParamsBody reads it.
		this.appInfoList = (List<ActiveAPPInfo>)(bundle.getSerializable("terminalInfo"));
		// The key is "Hashcode" with a capital H, which differs from the XML tag hashCode.
		this.hashcode=bundle.getString("Hashcode");
	}

	@Override 
	public String getReqName() 
	{
		return "uploadAppActive";
	}

	@Override
    public String getProtocol() 
    {
        return "https://";
    }
}
