/*
 * Records one event with its page id, event id and creation time. It collects key/value entries
 * and writes all of it as one JSON object. The timestamp is taken in the constructor, so it marks
 * when the Action was built, not when toJson runs.
 */
package com.zendarel.uem.statistics.event.bean;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 事件数据 */
@NBSInstrumented
public class Action {

	
	/** 事件所属的页面标识 */
    private String ocinfoId = "";
    /** 事件标识 */
    private String actionId = "";
    /** 事件产生的时间 */
    private long actionTime;
    /** 页面事件数据 */
    private List values;
    
	public Action(String mOcinfoId, String actionId) {
		super();
		this.ocinfoId = mOcinfoId;
		this.actionId = actionId;
		this.actionTime = System.currentTimeMillis();
	}

	/**
	 * The list is created on the first add. Adding null makes a later toJson throw on
	 * data.actionKey and return an empty string.
	 */
	public void addActionData(ActionData actionData){
		if(values == null){
			values = new ArrayList();
		}
		values.add(actionData);
	}
	
	
	public String toJson() {
		String jsonString = "";
		try {
			JSONObject jsonAction = new JSONObject();
			jsonAction.put("EID", actionId);
			jsonAction.put("ETM", actionTime);
			jsonAction.put("OCID",ocinfoId);
			
			// TDT is written only when at least one entry exists; with no entries the key is
			// absent rather than holding an empty array.
			if(values!=null && values.size()>0){
				JSONArray jArray = new JSONArray();
				for(int i=0; i<values.size(); i++){
					JSONObject jData = new JSONObject();
					ActionData data = (ActionData)values.get(i);
					jData.put("EK", data.actionKey);
					jData.put("EV", data.actionValue);
					jArray.put(jData);
				}
				jsonAction.put("TDT", jArray);;
			}
			jsonString = NBSJSONObjectInstrumentation.toString(jsonAction);
		} catch (Exception e) {
		}

		return jsonString;
	}
	
	@Override
	public String toString(){
		return toJson();
	}
}
