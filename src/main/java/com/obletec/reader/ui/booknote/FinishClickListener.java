/*
 * Closes the note edit activity on click by calling finish(), with no save or confirmation step,
 * inside NBS trace enter and exit calls.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class FinishClickListener implements View.OnClickListener {
    final BookNoteEditActivity activity;

    FinishClickListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, FinishClickListener.this);
		this.activity.finish();
		NBSEventTraceEngine.onClickEventExit();
	}
}
