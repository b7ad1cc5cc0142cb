/*
 * Click listener for a photo menu: it closes the handler's menu window if it is showing, then, by
 * the clicked view's id, asks mCreateBmpFactory to take a photo or pick an image.
 */
package com.obletec.bplusc.web.hybrideimp;

import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class CallTypeJSHandler$25 
implements View.OnClickListener
{
    final CallTypeJSHandler handler;

    CallTypeJSHandler$25(CallTypeJSHandler callTypeJSHandler) {
        super();
        this.handler = callTypeJSHandler;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The window is closed first on every click, including clicks on ids that match neither
        // case.
        if (this.handler.mMenuWindow != null && this.handler.mMenuWindow.isShowing()) {
            this.handler.mMenuWindow.dismiss();
        }
        switch (v.getId()) {
            case R.id.capture_layout:
            	// Both actions pass 0 and are skipped with no message when mCreateBmpFactory is
            	// null.
            	if (this.handler.mCreateBmpFactory != null)
            	{
            		this.handler.mCreateBmpFactory.takePhotoWithPermission(0);
            	}
                break;
            case R.id.album_layout:
            	if (this.handler.mCreateBmpFactory != null)
            	{
            		this.handler.mCreateBmpFactory.pickImage(0);
            	}
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

}
