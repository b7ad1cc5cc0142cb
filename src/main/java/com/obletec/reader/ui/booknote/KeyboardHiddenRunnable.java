package com.obletec.reader.ui.booknote;

/** Once the keyboard is hidden by the back key, the note's content moves back down. */
final class KeyboardHiddenRunnable implements Runnable {
    final BookNoteEditActivity activity;

    KeyboardHiddenRunnable(BookNoteEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onKeyboardVisibilityChanged(false);
    }
}
