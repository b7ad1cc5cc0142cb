package com.obletec.reader.ui.booknote;

/** What is done with a note. */
public enum NoteAction {
    add,
    modify
}
