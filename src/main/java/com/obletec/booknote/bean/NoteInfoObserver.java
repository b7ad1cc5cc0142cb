/*
 * Declares the four actions a listener handles for a single NoteInfo: delete, edit, share and
 * turning to the note.
 */
package com.obletec.booknote.bean;

import com.obletec.common.model.reader.NoteInfo;

public interface NoteInfoObserver {
    void deleteBookNote(NoteInfo noteInfo);

    void editBookNote(NoteInfo noteInfo);

    void shareBookNote(NoteInfo noteInfo);

    void turnToBookNote(NoteInfo noteInfo);
}
