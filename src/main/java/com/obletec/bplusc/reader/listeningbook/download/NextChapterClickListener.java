/*
 * Passes a click on the panel's next chapter button to the progress callback's onTouchStart.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NextChapterClickListener implements View.OnClickListener {
	final ListeningSeekPanel panel;

	NextChapterClickListener(ListeningSeekPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The panel's release nulls this callback, so the click must not arrive after release.
		panel.controlListener.onTouchStart();
		NBSEventTraceEngine.onClickEventExit();
	}
}
