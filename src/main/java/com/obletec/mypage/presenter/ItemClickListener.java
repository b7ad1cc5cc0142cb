/*
 * Generic click handler for a page item identified by a key. It ignores rapid clicks and clicks
 * while the page reports itself busy, and otherwise opens the key's page with refresh. Unlike the
 * asset listeners, it tracks no event.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ItemClickListener implements View.OnClickListener {
    final private String key;
    final private PersonPageView owner;

    ItemClickListener(PersonPageView pageView, String itemKey){
        owner = pageView;
        key = itemKey;
    }
    public final void onClick(View view){
        NBSEventTraceEngine.onClickEventEnter(view, this);
        if(ClickThrottle.isRapidClick()){
        	
        }else if(owner.isBusyAndNotify()){
        	
        }else{
        	owner.openWebpageWithRefresh(key);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
