/*
 * Handles the JSON result of an account cancellation started from the help list. Result code
 * 102000 records a success event, switches to visitor login, and cancels authorization when an app
 * context exists. Any other code, including a missing one (read as -1), records a failure event. A
 * null JSON object is ignored.
 */
package com.obletec.bplusc.help;

import com.cmcc.migusso.sdk.common.JSONCallBack;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.utils.AppConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.zendarel.uem.statistics.other.AuthAgent;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.json.JSONObject;

@NBSInstrumented
final class CancelAccountCallback implements JSONCallBack
{
	/**
	 * Supplies the page that serves as the context for tracking events.
	 */
	final HelpItemClickListener itemListener;
	
	CancelAccountCallback(HelpItemClickListener listener)
	{
		this.itemListener = listener;
	}
	@Override
	public final void callback(JSONObject jsonObject)
	{
		if(jsonObject != null)
		{
			int resultCode = jsonObject.optInt("resultCode",-1);
	    	String resultString = jsonObject.optString("resultString","");
			new StringBuilder("startCancelAccount jsonObject=").append(jsonObject.toString());
			if(resultCode == 102000)//成功
			{
				//打点注销结果
				PerformanceTracker.trackEvent(itemListener.page, "apk_account_cancellation_success");
				MiguLoginManager.getInstance().loginVisitor(false);
				
				if (AppConfig.getContext() != null) {
					AuthAgent.cancelAuth(AppConfig.getContext());
				}
			}
			else
			{
				//打点注销结果
				PerformanceTracker.trackEvent(itemListener.page, "apk_account_cancellation_failure");
			}
		}
	}

}
