/*
 * Keeps the edit activity's word counter and save button in step with the note text after each
 * edit.
 */
package com.obletec.reader.ui.booknote;

import android.text.Editable;
import android.text.TextWatcher;

import com.obletec.reader.R;

final class NoteTextWatcher implements TextWatcher {
    final BookNoteEditActivity activity;

    NoteTextWatcher(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

    @Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

    @Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}

    @Override
	public final void afterTextChanged(Editable s) {
		// The counter shows the raw length including spaces; 12 characters display as 12/256.
		activity.wordCountText.setText(s.length() + "/256");
		// The counter still updates before the save button exists.
		if (activity.saveButton == null) {
			return;
		}
		// Save is enabled only when the trimmed text has at least 5 characters; "  abcd " trims to
		// 4, so the button stays disabled.
		if (s.toString().trim().length() < 5) {
			activity.saveButton.setBackgroundResource(R.drawable.modify_btn_disable);
			activity.saveButton.setEnabled(false);
        } else {
			activity.saveButton.setBackgroundResource(R.drawable.booknote_edit_save_button_able);
			activity.saveButton.setEnabled(true);
        }
	}

}
