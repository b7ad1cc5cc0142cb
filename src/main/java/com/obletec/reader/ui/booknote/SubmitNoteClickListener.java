/*
 * Handles the submit click by repeating the 5-character minimum check on the trimmed note text
 * before calling BookNoteEditActivity.submitNote. Shorter text only shows the edit_words_num_limit
 * toast for Toast.LENGTH_SHORT.
 */
package com.obletec.reader.ui.booknote;

import android.view.View;
import android.widget.Toast;

import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SubmitNoteClickListener implements View.OnClickListener {
    final BookNoteEditActivity activity;

    SubmitNoteClickListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, SubmitNoteClickListener.this);
		// Example: " ok!! " trims to 4 characters and is rejected, while "hello" has 5 and is
		// submitted.
		if (this.activity.noteEditText.getText().toString().trim().length() >= 5) {
			BookNoteEditActivity.submitNote(this.activity);
        } else {
			ToastUtil.showToastWithDuration(activity.context, activity.context.getResources().getString(R.string.edit_words_num_limit), Toast.LENGTH_SHORT);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
