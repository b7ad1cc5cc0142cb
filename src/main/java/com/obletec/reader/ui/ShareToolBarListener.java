/*
 * Passes the chosen toolbar action, together with the view's selected note, to the note action
 * listener, which must already be set.
 */
package com.obletec.reader.ui;

final class ShareToolBarListener implements ShareToolBar.ShareToolBarListener {
    private final ReaderContentView outer;

    ShareToolBarListener(ReaderContentView outer) {
        this.outer = outer;
    }

    @Override
    public void onActionSelected(int action) {
        outer.noteActionListener.onNoteClick(outer.selectedNote, action);
    }
}
