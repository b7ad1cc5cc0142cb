package com.obletec.bi.event;

import android.text.TextUtils;

import com.obletec.monitor.BiMonitor;
import com.obletec.bi.util.JsonHelper;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StatEvent {

	private long eventId = 0;
	private int eventType = 0;
	private long duration;
	private String recordTime = "";
	private String linkNumber = "";
	private String accountName = "";
	private String jsessionId = "";
	private String bearType = "";
	private String exCloumn1 = "";
	private String exCloumn2 = "";
	private String exCloumn3 = "";
	private String exCloumn4 = "";
	private String exCloumn5 = "";
	
	private Map<String, String> params;
	
	private static String version = "";
	private static String channelId = "";
	private static String ua = "";
	private static String terminalId = "";
	private static String msisdn = "";

	private Listener listener_ = null;

	public StatEvent(long paramLong, Map<String, String> paramMap, Listener paramListener) {
		this.params = Collections.emptyMap();
		this.eventId = paramLong;
		this.eventType = 1;
		this.params = paramMap;
		this.recordTime = BiMonitor.getCurrentTime();
		this.listener_ = paramListener;
	}

	public static void setVersion(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			version = paramString;
		}
	}

	public static void setChannelId(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			channelId = paramString;
		}
	}

	public static void setTerminalId(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			terminalId = paramString;
		}
	}

	public static void setMsisdn(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			msisdn = paramString;
		}
	}

	public static void setUa(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			ua = paramString;
		}
	}

	public final void setAccountName(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			this.accountName = paramString;
		}
	}

	public final void setJsessionId(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			this.jsessionId = paramString;
		}
	}

	public final void setBearType(String paramString) {
		if (!TextUtils.isEmpty(paramString)) {
			this.bearType = paramString;
		}
	}
   
	public final void setExCloumn1(String exCloumn1) {
		if (!TextUtils.isEmpty(exCloumn1)) {
			this.exCloumn1 = exCloumn1;
		}
	}

	
	
	public final JSONObject toJson() {
		JSONObject localJSONObject = new JSONObject();
		if (this.listener_ != null) {
			this.listener_.onEvent(this);
		}
		try {
			localJSONObject.put("version", version.trim());
			localJSONObject.put("channelID", channelId.trim());
			localJSONObject.put("UA", ua.trim());
			localJSONObject.put("terminalID", terminalId.trim());
			localJSONObject.put("OS", "Android");
			localJSONObject.put("msisdn", msisdn.trim());
			localJSONObject.put("recordTime", this.recordTime.trim());
			localJSONObject.put("eventType", this.eventType);
			localJSONObject.put("eventID", this.eventId);
			localJSONObject.put("linkNumber", this.linkNumber.trim());
			localJSONObject.put("jsessionId", this.jsessionId.trim());
			localJSONObject.put("accountName", this.accountName.trim());
			localJSONObject.put("bearType", this.bearType.trim());
			localJSONObject.put("exCloumn1", this.exCloumn1.trim());
			localJSONObject.put("exCloumn2", this.exCloumn2.trim());
			localJSONObject.put("exCloumn3", this.exCloumn3.trim());
			localJSONObject.put("exCloumn4", this.exCloumn4.trim());
			localJSONObject.put("exCloumn5", this.exCloumn5.trim());
			if (this.eventType == 2) {
				localJSONObject.put("duration", this.duration);
			}
			localJSONObject.put("params", JsonHelper.toJson(this.params));
		}catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
		return localJSONObject;
	}
	
	public abstract void send();

	public static abstract interface Listener {
		public abstract void onEvent(StatEvent paramStatEvent);
	}
}
