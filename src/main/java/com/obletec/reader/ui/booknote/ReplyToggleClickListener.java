/*
 * Flips the edit activity's public switch on click, so taps on another view act like taps on the
 * switch. The change goes through setChecked, so any checked-change listener on the switch also
 * runs.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReplyToggleClickListener implements View.OnClickListener {
    final BookNoteEditActivity activity;

    ReplyToggleClickListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }
	
	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, ReplyToggleClickListener.this);
		this.activity.publicSwitch.setChecked(!this.activity.publicSwitch.isChecked());
		NBSEventTraceEngine.onClickEventExit();
	}
}
