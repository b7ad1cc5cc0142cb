/*
 * Hands a JavaScript fetch request to the HybridHandler for fetch_type_task, passing the action
 * name and a JSONObject built from the json_data entry. The two-argument execute supplies no
 * BridgeCallback, while the three-argument form forwards the BridgeCallback given as its extra
 * object. Both overloads read json_data the same way and always return code 0.
 */
package com.obletec.action;

import android.content.Context;
import android.text.TextUtils;

import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.web.hybride.BridgeCallback;
import com.obletec.web.hybride.HybridHandler;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public final class JsFetchTypeAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		return false;
	}
	
	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		if(context != null && context instanceof CMActivity){
			CMActivity mActivity = (CMActivity) context; 
			HybridHandlerManager mManager = new HybridHandlerManager(mActivity);
			HybridHandler mHandler = mManager.createHybridHandler("fetch_type_task");
			if(mHandler != null){
				// These defaults reach the handler when parameter is null: an empty action string,
				// a null JSONObject and a null callback.
				String mAction = "" ;
				BridgeCallback mBridgeCallback = null;
				JSONObject jsonObject = null;
				if(null != parameter){
					try {
						String jsonData = parameter.get("json_data");
			            // A missing or empty json_data gives an empty JSONObject rather than null.
			            // For example, an absent key gives {}, while {"id":3} gives an object
			            // holding id.
			            if (!TextUtils.isEmpty(jsonData)) {
			                jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
			            } else {
			                jsonObject = new JSONObject();
			            }
					} catch (JSONException e) {
						e.printStackTrace();
						jsonObject = new JSONObject();
					} catch (RuntimeException e) {
						e.printStackTrace();
						jsonObject = new JSONObject();
					}
					// This is null when the map has no action key, and that null, not the
					// empty-string default, is passed on.
					mAction = parameter.get("action");
				}
				mHandler.handerFetchTask(mActivity,mAction,jsonObject,mBridgeCallback);
			}else{
				ToastUtil.showToast(AppConfig.getContext(), "App没有处理事件的--HybridHandler"); 
			}
			
		}
		return new ActionResultBuilder().setCode(0).setMessage("JS FetchType Action Success").setData(null).setExtra("").build();
	}
	
	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter,Object object) {
		// It needs both a BridgeCallback and a CMActivity; any other combination skips the handler
		// and still returns code 0.
		if(object != null && object instanceof BridgeCallback && context != null && context instanceof CMActivity){
			BridgeCallback backCallback = (BridgeCallback) object;
			CMActivity mActivity = (CMActivity) context; 
			HybridHandlerManager mManager = new HybridHandlerManager(mActivity);
			HybridHandler mHandler = mManager.createHybridHandler("fetch_type_task");
			if(mHandler != null){
				String mAction = "" ;
				BridgeCallback mBridgeCallback = backCallback;
				JSONObject jsonObject = null;
				if(null != parameter){
					try {
						String jsonData = parameter.get("json_data");
			            if (!TextUtils.isEmpty(jsonData)) {
			                jsonObject = NBSJSONObjectInstrumentation.init(jsonData);
			            } else {
			                jsonObject = new JSONObject();
			            }
					} catch (JSONException e) {
						e.printStackTrace();
						jsonObject = new JSONObject();
					} catch (RuntimeException e) {
						e.printStackTrace();
						jsonObject = new JSONObject();
					}
					mAction = parameter.get("action");
				}
				// Unlike the two-argument form, this passes the caller's callback through to the
				// handler.
				mHandler.handerFetchTask(mActivity,mAction,jsonObject,mBridgeCallback);
			}else{
				ToastUtil.showToast(AppConfig.getContext(), "App没有处理事件的--HybridHandler"); 
			}
		}
		
		return new ActionResultBuilder().setCode(0).setMessage("JS FetchType Action Success").setData(null).setExtra("").build();
	}

}
