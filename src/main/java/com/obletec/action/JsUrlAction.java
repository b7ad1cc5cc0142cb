/*
 * Sends a URL from the parameter map to the HybridHandler for url_task, built from the calling
 * CMActivity, and reports code 0.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.web.hybride.HybridHandler;

import java.util.HashMap;

public final class JsUrlAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		return false;
	}
	/**
	 * 有加载URL 的直接调用这个接口能加载 Url ， 通过URL 回调处理
	 */
	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// A context that is not a CMActivity does nothing and shows no toast.
		if(context != null && context instanceof CMActivity){
			CMActivity mActivity = (CMActivity) context; 
			HybridHandlerManager mManager = new HybridHandlerManager(mActivity);
			HybridHandler mHandler = mManager.createHybridHandler("url_task");
			// The toast branch also runs when a handler exists but parameter is null, so a missing
			// map shows the same toast as a missing handler.
			if(mHandler != null && parameter != null){
				// A map without a url key passes null on.
				String url = parameter.get("url");
				mHandler.handerUrlTask(mActivity,url);
			}else{
				ToastUtil.showToast(AppConfig.getContext(), "App没有处理事件的--HybridHandler"); 
			}
			
		}
		return new ActionResultBuilder().setCode(0).setMessage("JS CallType Action Success").setData(null).setExtra("").build();
	}

}
