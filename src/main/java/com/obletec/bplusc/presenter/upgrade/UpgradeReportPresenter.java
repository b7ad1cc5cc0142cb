package com.obletec.bplusc.presenter.upgrade;

import android.os.Bundle;

import com.obletec.network.presenter.XmlPresenter;
import com.obletec.utils.net.RequestCallback;

/**
 * 安装包预下载上报客户端接口确认
 *
 */
public final class UpgradeReportPresenter extends XmlPresenter
{
    /** 是否下载成功 */
    public String isSuccessful;
    /** 升级类型 */
    public String type;
    /** 传输状态是否正常 */
    public String isNormal;
    /** 错误码 */
    public String errorCode;
    /** 下载安装包的版本号 */
    public String installSoftVersion;
    /** 引导页版本号 */
    public String guideVersion;
    /** 安装包预下载开始时间 */
    public String startTime;
    /** 安装包预下载完成时间 */
    public String endTime;
    /** 安装包大小，单位BYTE */
    public String size;
    /** 安装包预下载所花时间，单位ms */
    public long time;
    
	/**
	 * 构造方法
	 * 
	 * @param callback 请求返回接口
	 */
	public UpgradeReportPresenter(RequestCallback callback)
	{
		super(178, callback, null);
	}

	/**
	 * All ten fields are always written, in this order, inside InstallSoftAckInfo. Unset strings
	 * appear as "null".
	 */
	@Override
	public Object getParamsBody() 
	{
		StringBuilder paramsBuilder = new StringBuilder();
		paramsBuilder.append("<Request>");
		paramsBuilder.append("<InstallSoftAckReq>");
		paramsBuilder.append("<InstallSoftAckInfo>");
		paramsBuilder.append("<isSuccessful>").append(isSuccessful).append("</isSuccessful>");
		paramsBuilder.append("<type>").append(type).append("</type>");
		paramsBuilder.append("<isNormal>").append(isNormal).append("</isNormal>");
		paramsBuilder.append("<errorCode>").append(errorCode).append("</errorCode>");
		paramsBuilder.append("<installSoftVersion>").append(installSoftVersion).append("</installSoftVersion>");
		paramsBuilder.append("<guideVersion>").append(guideVersion).append("</guideVersion>");
		paramsBuilder.append("<startTime>").append(startTime).append("</startTime>");
		paramsBuilder.append("<endTime>").append(endTime).append("</endTime>");
		paramsBuilder.append("<size>").append(size).append("</size>");
		// time is a long written as decimal milliseconds, e.g. 1500 for one and a half seconds; it
		// is 0 when unset.
		paramsBuilder.append("<time>").append(time).append("</time>");
		paramsBuilder.append("</InstallSoftAckInfo>");
		paramsBuilder.append("</InstallSoftAckReq>");
		paramsBuilder.append("</Request>");
		return paramsBuilder.toString();
	}

	@Override 
	public void setRequestParams(Bundle bundle)
	{   
		// Each string is taken from the bundle as is, and a missing key leaves it null.
		this.isSuccessful=bundle.getString("isSuccessful");   
		this.type=bundle.getString("type");   
		this.isNormal=bundle.getString("isNormal"); 
		this.errorCode=bundle.getString("errorCode");
		this.installSoftVersion=bundle.getString("installSoftVersion");
		this.guideVersion=bundle.getString("guideVersion");
		this.startTime=bundle.getString("startTime");
		this.endTime=bundle.getString("endTime");
		this.size=bundle.getString("size");
		// The value must be stored as an int; Bundle.getInt returns 0 for a missing key or one of
		// another type, and the int widens to long without loss.
		this.time=bundle.getInt("time");
	}

	@Override
	public String getReqName() 
	{
		return "installSoftAck";
	}
}
