/*
 * Base for statistics events: each event captures its id, params, listener and a record time when
 * it is built, and toJson builds the report that subclasses deliver in their own way. Version,
 * channel, UA, terminal id and msisdn are static, so one call to their setters affects every event
 * serialized after it. Account name, session id, bearer type and the first extra column are set
 * per instance. Every setter ignores null or empty input, so a field can be filled but never
 * cleared back to empty.
 */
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

	public StatEvent(long eventId, Map<String, String> params, Listener listener) {
		this.params = Collections.emptyMap();
		this.eventId = eventId;
		// eventType is private and is assigned only here, so toJson's duration branch for type 2
		// does not apply to events built this way.
		this.eventType = 1;
		this.params = params;
		// The time is taken at construction, not at serialization or sending, so an event that
		// waits in a queue keeps the time it was created.
		this.recordTime = BiMonitor.getCurrentTime();
		this.listener_ = listener;
	}

	public static void setVersion(String value) {
		if (!TextUtils.isEmpty(value)) {
			version = value;
		}
	}

	public static void setChannelId(String value) {
		if (!TextUtils.isEmpty(value)) {
			channelId = value;
		}
	}

	public static void setTerminalId(String value) {
		if (!TextUtils.isEmpty(value)) {
			terminalId = value;
		}
	}

	public static void setMsisdn(String value) {
		if (!TextUtils.isEmpty(value)) {
			msisdn = value;
		}
	}

	public static void setUa(String value) {
		if (!TextUtils.isEmpty(value)) {
			ua = value;
		}
	}

	public final void setAccountName(String value) {
		if (!TextUtils.isEmpty(value)) {
			this.accountName = value;
		}
	}

	public final void setJsessionId(String value) {
		if (!TextUtils.isEmpty(value)) {
			this.jsessionId = value;
		}
	}

	public final void setBearType(String value) {
		if (!TextUtils.isEmpty(value)) {
			this.bearType = value;
		}
	}
   
	public final void setExCloumn1(String exCloumn1) {
		if (!TextUtils.isEmpty(exCloumn1)) {
			this.exCloumn1 = exCloumn1;
		}
	}

	
	
	/**
	 * Builds a new JSONObject on each call. The trim calls rely on the string fields being
	 * non-null, which the empty-string defaults and the setters' empty checks preserve. A
	 * JSONException is printed and the partly filled object is still returned, so callers never
	 * get null.
	 */
	public final JSONObject toJson() {
		JSONObject json = new JSONObject();
		if (this.listener_ != null) {
			// The listener runs before any field is read, so changes it makes to this event
			// through the setters show up in the JSON.
			this.listener_.onEvent(this);
		}
		try {
			json.put("version", version.trim());
			json.put("channelID", channelId.trim());
			json.put("UA", ua.trim());
			json.put("terminalID", terminalId.trim());
			json.put("OS", "Android");
			json.put("msisdn", msisdn.trim());
			json.put("recordTime", this.recordTime.trim());
			json.put("eventType", this.eventType);
			json.put("eventID", this.eventId);
			json.put("linkNumber", this.linkNumber.trim());
			json.put("jsessionId", this.jsessionId.trim());
			json.put("accountName", this.accountName.trim());
			json.put("bearType", this.bearType.trim());
			json.put("exCloumn1", this.exCloumn1.trim());
			json.put("exCloumn2", this.exCloumn2.trim());
			json.put("exCloumn3", this.exCloumn3.trim());
			json.put("exCloumn4", this.exCloumn4.trim());
			json.put("exCloumn5", this.exCloumn5.trim());
			if (this.eventType == 2) {
				json.put("duration", this.duration);
			}
			// The params map is converted separately and nested under a single params key, not
			// merged into the top level.
			json.put("params", JsonHelper.toJson(this.params));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Each subclass chooses the delivery; for example, HttpEvent posts the JSON and LogFileEvent
	 * writes it to the device log.
	 */
	public abstract void send();

	/**
	 * Called from toJson with the event about to be serialized, once for each toJson call.
	 */
	public static abstract interface Listener {
		public abstract void onEvent(StatEvent event);
	}
}
