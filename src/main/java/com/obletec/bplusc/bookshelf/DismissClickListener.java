/*
 * Closes the detail dialog on click, with the call bracketed by the click-tracing engine's enter
 * and exit hooks.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DismissClickListener implements View.OnClickListener {
	final BookDetailDialog dialog;

	DismissClickListener(final BookDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		dialog.dismiss();
		NBSEventTraceEngine.onClickEventExit();
	}

}
