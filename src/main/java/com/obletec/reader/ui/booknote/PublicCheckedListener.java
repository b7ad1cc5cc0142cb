/*
 * Sets the edit activity's public state label to the note_public string when the switch is
 * checked, and to note_private when it is unchecked. It runs on every checked change, including
 * programmatic ones.
 */
package com.obletec.reader.ui.booknote;

import android.widget.CompoundButton;

import com.obletec.reader.R;

final class PublicCheckedListener implements
		CompoundButton.OnCheckedChangeListener {
    final BookNoteEditActivity activity;

    PublicCheckedListener(BookNoteEditActivity editactivity) {
        this.activity = editactivity;
    }

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.activity.publicStateText.setText(activity.context.getResources().getText(R.string.note_public));
        } else {
			this.activity.publicStateText.setText(activity.context.getResources().getText(R.string.note_private));
		}
	}

}
