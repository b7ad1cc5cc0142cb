/*
 * Handles a click in the note edit activity by showing the edit_in_reader string as a toast
 * through the activity's context. It makes no change to the note or the screen; NBS trace enter
 * and exit calls wrap the toast.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;

import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class EditInReaderClickListener implements View.OnClickListener {
    final BookNoteEditActivity activity;

    EditInReaderClickListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, EditInReaderClickListener.this);
		ToastUtil.showToastWithDuration(
				this.activity.context,
				this.activity.context.getResources().getString(R.string.edit_in_reader), 1);
		NBSEventTraceEngine.onClickEventExit();
		
	}
}
