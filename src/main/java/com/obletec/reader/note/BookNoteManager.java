package com.obletec.reader.note;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.content.PageElement;
import com.neusoft.html.LayoutView;

/** Makes the reader's notes from a text selection. */
public class BookNoteManager {

    /** Told when the notes of the book change. */
    public interface Listener {
    }

    /**
     * A note on the selected text of a chapter: the raw positions start and end and their offsets
     * in the chapter's text. Null when the selection is empty.
     */
    public BookNote createNote(PageElement page, String chapterId, int start, int end, int startOffset,
            int endOffset, String text, LayoutView layoutView) {
        if (page == null || chapterId == null || text == null || text.length() == 0 || end < start) {
            return null;
        }
        BookNote note = new BookNote();
        note.setChapterId(chapterId);
        note.setStartPosition(startOffset);
        note.setEndPosition(endOffset);
        note.setQuote(text);
        return note;
    }
}
