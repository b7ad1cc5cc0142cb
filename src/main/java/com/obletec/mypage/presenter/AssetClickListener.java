/*
 * Click handler for an asset item on the personal page. It drops the click when ClickThrottle
 * reports a rapid click or owner.isBusyAndNotify() returns true; otherwise it opens the page for
 * its key with refresh and records an "assets" click for the page's currentItemType. Tracing enter
 * and exit calls wrap every click.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AssetClickListener implements View.OnClickListener {
    final private PersonPageView owner;
    final private String key;
    AssetClickListener(PersonPageView pageView, String name){
        owner = pageView;
        key = name;
    }
    public final void onClick(View view){
    	NBSEventTraceEngine.onClickEventEnter(view, this);
        if(ClickThrottle.isRapidClick()){
        	String tag = PersonPageView.TAG;
        }else if(owner.isBusyAndNotify()){
        }else{
        	owner.openWebpageWithRefresh(key);
        	owner.trackItemClick("assets",owner.currentItemType);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
