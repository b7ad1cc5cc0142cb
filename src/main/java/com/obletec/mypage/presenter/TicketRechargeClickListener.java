/*
 * Click handler for an asset's recharge link. After the usual rapid-click and busy checks, it
 * opens the recharge page for its key and sends a named event to PerformanceTracker. It calls
 * openRechargeWebpage instead of openWebpageWithRefresh, so it opens pages through a different
 * method than the other asset listeners.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TicketRechargeClickListener implements View.OnClickListener{
	final private PersonPageView owner;
	final private String key;
	
	TicketRechargeClickListener(PersonPageView pageView, String name){
		owner = pageView;
		key = name;
	}
	
	public final void onClick(View v){
    	NBSEventTraceEngine.onClickEventEnter(v, this);
	    if(ClickThrottle.isRapidClick()){
	    }else if(owner.isBusyAndNotify()){
	    }else{
	    	owner.openRechargeWebpage(key);
            PerformanceTracker.trackEvent(owner.context, "person_assetItem_ticket_recharge_click");
	    }
        NBSEventTraceEngine.onClickEventExit();
	}
}
