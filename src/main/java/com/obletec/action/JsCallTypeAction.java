/*
 * Passes a JavaScript call-type request to the HybridHandler for call_type_task, using a manager
 * built fresh from the calling CMActivity on every call. The two-argument execute sends no web
 * view, while the three-argument form forwards the AdvancedWebView given as its extra object. Both
 * return the same code-0 result whichever branch ran.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.web.hybrideimp.HybridHandlerManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.macore.ActionResult.ActionResultBuilder;
import com.obletec.uilib.activity.CMActivity;
import com.obletec.uilib.view.AdvancedWebView;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;
import com.obletec.web.hybride.HybridHandler;

import java.util.HashMap;

public final class JsCallTypeAction extends ActionHandler {

	@Override
	public final boolean isAsync() {
		return false;
	}
	
	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter) {
		// Any context that is not a CMActivity, including null, skips the hand-off without a
		// toast.
		if(context != null && context instanceof CMActivity){
			CMActivity mActivity = (CMActivity) context; 
			HybridHandlerManager mManager = new HybridHandlerManager(mActivity);
			HybridHandler mHandler = mManager.createHybridHandler("call_type_task");
			if(mHandler != null){
				mHandler.handerCallTask(mActivity,null,parameter);
			}else{
				// Reached only when the manager yields no handler for call_type_task; the toast
				// uses the app context rather than the activity.
				ToastUtil.showToast(AppConfig.getContext(), "App没有处理事件的--HybridHandler"); 
			}
			
		}
		return new ActionResultBuilder().setCode(0).setMessage("JS CallType Action Success").setData(null).setExtra("").build();
	}
	
	@Override
	public final ActionResult execute(Context context, HashMap<String, String> parameter,Object object) {
		// The extra object must be an AdvancedWebView and the context a CMActivity; otherwise the
		// call is skipped silently.
		if(object != null && object instanceof AdvancedWebView && context != null && context instanceof CMActivity){
			AdvancedWebView webView = (AdvancedWebView) object;
			CMActivity mActivity = (CMActivity) context; 
			HybridHandlerManager mManager = new HybridHandlerManager(mActivity);
			HybridHandler mHandler = mManager.createHybridHandler("call_type_task");
			if(mHandler != null){
				mHandler.handerCallTask(mActivity,webView,parameter);
			}else{
				ToastUtil.showToast(AppConfig.getContext(), "App没有处理事件的--HybridHandler"); 
			}
			
		}
		
		return new ActionResultBuilder().setCode(0).setMessage("JS CallType Action Success").setData(null).setExtra("").build();
	}

}
