package com.obletec.utils.model;

import android.text.TextUtils;

/**
 * Error report value object. The constructor puts placeholder text in place of an empty eventId,
 * url or errorMsg.
 */
public class UemCustomErrorInfo
{
	private String targetIp;
	private String localIp;
	private String networkType;
	private String eventId;
	private String url;
	private String errorMsg;
	
	/**
	 * The IP and network fields are stored as given and may be null.
	 */
	public UemCustomErrorInfo (String targetIp, String localIp, String networkType, String eventId, String url, String errorMsg)
	{
		this.setTargetIp(targetIp);
		this.setLocalIp(localIp);
		this.setNetworkType(networkType);
		// Setters called later bypass these placeholders and can store null.
		if (TextUtils.isEmpty(eventId))
		{
			this.setEventId("eventId is null");
		}
		else
		{
			this.setEventId(eventId);
		}
		if (TextUtils.isEmpty(url))
		{
			this.setUrl("url is null");
		}
		else
		{
			this.setUrl(url);
		}
		if (TextUtils.isEmpty(errorMsg))
		{
			this.setErrorMsg("error message is null!");
		}
		else
		{
			this.setErrorMsg(errorMsg);
		}
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * @return the targetIp
	 */
	public String getTargetIp() {
		return targetIp;
	}

	/**
	 * @param targetIp the targetIp to set
	 */
	public void setTargetIp(String targetIp) {
		this.targetIp = targetIp;
	}

	/**
	 * @return the localIp
	 */
	public String getLocalIp() {
		return localIp;
	}

	/**
	 * @param localIp the localIp to set
	 */
	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	/**
	 * @return the networkType
	 */
	public String getNetworkType() {
		return networkType;
	}

	/**
	 * @param networkType the networkType to set
	 */
	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}

	/**
	 * @return the eventId
	 */
	public String getEventId() {
		return eventId;
	}

	/**
	 * @param eventId the eventId to set
	 */
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
