/*
 * On a bookmark cache change, clears the notes shown in the note view if it exists, then lets the
 * reader handle the changed bookmarks.
 */
package com.obletec.reader;

import com.obletec.reader.bookmark.BookMarkCache;

final class ReaderPanelCallback implements BookMarkCache.ChangeListener {

    ReaderPanelCallback(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onChanged() {
        if (reader.noteView != null) {
            reader.noteView.clearNotes();
        }
        reader.onBookmarkChanged();
    }

    final BookReader reader;
}
