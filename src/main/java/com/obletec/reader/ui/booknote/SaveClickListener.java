package com.obletec.reader.ui.booknote;

import android.view.View;

/** The editor's save button. */
final class SaveClickListener implements View.OnClickListener {
    final BookNoteEditActivity activity;

    SaveClickListener(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BookNoteEditActivity.onSaveClicked(activity);
    }
}
