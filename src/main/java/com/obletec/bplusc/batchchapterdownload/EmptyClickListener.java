/*
 * Click handler whose only action is calling the trace enter and exit hooks, so a view it is
 * attached to takes clicks without doing anything. The owner reference is stored but not read
 * here.
 */
package com.obletec.bplusc.batchchapterdownload;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EmptyClickListener implements View.OnClickListener {

	final XExpandableListView owner;

	EmptyClickListener(XExpandableListView owner) {

		this.owner = owner;
	}

    @Override
	public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
