/*
 * Click handler for a behavior item at a fixed list position. After the rapid-click and busy
 * checks, it opens the online server URL from AppPreferences and tracks a "behaviors" click with
 * the position if the network is connected. When offline it shows the network error toast instead.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.mypage.R;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.preferences.AppPreferences;
import com.obletec.utils.sms.NetworkManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BehaviorClickListener implements View.OnClickListener{
	final private PersonPageView owner;
	/**
	 * Index of the item in the behavior list, sent only as the tracking value; the URL opened is
	 * the same for every position.
	 */
	final private int position;
	
	BehaviorClickListener(PersonPageView pageView, int pos){
		owner = pageView;
		position = pos;
	}
	
	public final void onClick(View v) {
    	NBSEventTraceEngine.onClickEventEnter(v, this);
	    if(ClickThrottle.isRapidClick()){
	    }else if(owner.isBusyAndNotify()){
	        
	    }else{
	        if(NetworkManager.getInstance().isConnected()){
	        	owner.openWebpage(AppPreferences.getOnlineServerUrl());
	            owner.trackItemClick("behaviors",position);
	        }else{
	            ToastUtil.showToast(owner.context, owner.context.getString(R.string.network_error_hint));
	        }
        }
        NBSEventTraceEngine.onClickEventExit();
	}
}
