/*
 * Handles a click by asking the edit activity's keyboardLayout to switch keyboards, inside NBS
 * trace enter and exit calls. keyboardLayout must be non-null by the time a click arrives.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EmojiSwitchClickListener implements View.OnClickListener {
    final BookNoteEditActivity activity;

    EmojiSwitchClickListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, EmojiSwitchClickListener.this);
		this.activity.keyboardLayout.switchKeyBoard();
		NBSEventTraceEngine.onClickEventExit();
	}
}
