/*
 * Bridge for web page JavaScript. nCpaEventData parses a JSON string and reads an event id plus an
 * optional key/value array. It hands both to EventAction.onEvent with the stored context. Any
 * parse error is caught and printed, so the calling script gets no error back.
 */
package com.zendarel.uem.statistics.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.zendarel.uem.statistics.event.EventAction;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Web页面交换接口
 */
@NBSInstrumented
public class WebActionInterface {
	private Context mContext;

	public WebActionInterface(Context context) {
		mContext = context;
	}

	/**
	 * The annotation is what lets page script in a WebView call this method once the object has
	 * been added to that WebView.
	 */
	@JavascriptInterface
	public void nCpaEventData(final String json) {
		try {
			JSONObject jsonObj = NBSJSONObjectInstrumentation.init(json);
			
			String eventId = jsonObj.optString("EID", null);
			
			// Events without an EID are dropped silently, while an EID with no EA array is still
			// sent with an empty map.
			if (!TextUtils.isEmpty(eventId)){
				JSONArray jArray = jsonObj.optJSONArray("EA");
				
				Map<String, String> map = new HashMap<String, String>();
				if(jArray!=null && jArray.length()>0){
					for(int i=0; i<jArray.length(); i++){
						// An element that is not an object throws here, which drops the whole
						// event before onEvent is called.
						JSONObject jData =(JSONObject) jArray.getJSONObject(i);
						String eventKey = jData.optString("EK", null);
						String eventValue = jData.optString("EV", "");
						
						// Entries with no EK are skipped and a missing EV becomes an empty string.
						// A repeated key keeps its last value, so entries k=1 then k=2 give k=2.
						if(!TextUtils.isEmpty(eventKey)){
							map.put(eventKey, eventValue);	
						}
					}
				}		
				
				EventAction.onEvent(eventId, map, mContext);
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
