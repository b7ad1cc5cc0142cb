/*
 * Hosts an events web page that extends CommonWebPage, hides the title bar and marks itself
 * through isEventswebpage(). When the intent flag migu_store_page_tag is set, it returns result
 * code 2 and uses the base class's finish and exit animation; otherwise it closes through
 * endToFinish() with its own slide-out animation.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletec.web.R;

public class EventsWebPage extends CommonWebPage {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		isSingle = false;
        Intent intent = getIntent();
        if(null != intent) {
            mIsFromeMiguStorePage = intent.getBooleanExtra("migu_store_page_tag", false);
        }
		// Called only after isSingle and mIsFromeMiguStorePage are assigned, so any use of them
		// during base creation sees these values.
		super.onCreate(savedInstanceState);
		setTitleBarVisibility(View.GONE);
		if(mIsFromeMiguStorePage){
		    setResult(2);
		}
	}

    @Override
    public void finish() {
        if(!mIsFromeMiguStorePage) {
            endToFinish();
            overridePendingTransition(R.anim.anim_out_none, R.anim.anim_out_top_bottom);
        } else {
            super.finish();
        }
    }
    
    @Override
    protected boolean animExit() {
        if (!mIsFromeMiguStorePage) {
            return false;
        } else {
            return super.animExit();
        }
    }
    
    @Override
    public boolean isEventswebpage() {
        return true;
    }
}
