package com.neusoft.html.view.annotion;

/**
 * A reader's note on a text range: the range is underlined, and the note keeps its id, the
 * quoted text and the note text.
 */
public class BookNoteAnnotation extends NoteMarkAnnotation {

    private final String noteId;

    private final String quote;

    private final String content;

    public BookNoteAnnotation(String noteId, int fromIndex, int toIndex, String quote, String content) {
        super(fromIndex, toIndex, 0);
        this.noteId = noteId;
        this.quote = quote;
        this.content = content;
    }
}
