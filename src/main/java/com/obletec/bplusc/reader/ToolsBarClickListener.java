/*
 * Forwards a tools-bar click to the bar's listener as the ReaderAction stored in the view's tag;
 * with no listener set, the click is dropped. Trace enter and exit calls bracket the handler.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ToolsBarClickListener implements View.OnClickListener {
	final ToolsBar toolsBar;
	
	ToolsBarClickListener(final ToolsBar toolsBar) {
		this.toolsBar = toolsBar;
	}
	
    @Override
    public final void onClick(final View v) {
    	NBSEventTraceEngine.onClickEventEnter(v, this);
		if (toolsBar.barListener != null) {
			toolsBar.barListener.onButtonClicked((ReaderAction)v.getTag());
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
