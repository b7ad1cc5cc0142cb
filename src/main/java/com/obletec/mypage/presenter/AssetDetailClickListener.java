/*
 * Click handler for an asset's detail link. After the same rapid-click and busy checks as the
 * other item listeners, it opens the page for its key with refresh. Unlike AssetClickListener, it
 * records no item-click tracking event.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AssetDetailClickListener implements View.OnClickListener{
	final private PersonPageView owner;
	final private String key;
	AssetDetailClickListener(PersonPageView pageView, String itemKey){
		owner = pageView;
		key = itemKey;
	}
	public final void onClick(View v){
    	NBSEventTraceEngine.onClickEventEnter(v, this);
	    if(ClickThrottle.isRapidClick()){
	    	String tag = PersonPageView.TAG;
	    }else if(owner.isBusyAndNotify()){
	    }else{
	    	owner.openWebpageWithRefresh(key);
	    }
        NBSEventTraceEngine.onClickEventExit();
	}
}
