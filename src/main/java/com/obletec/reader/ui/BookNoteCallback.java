/*
 * Reacts to share, edit and delete requests on a book note by first recording that note as the
 * controller's current note, so the save task and the result handler later act on it. Sharing then
 * registers the controller's save task with the reader service. Editing opens the note editor with
 * the note's fields passed as intent extras. Deleting only records the note.
 */
package com.obletec.reader.ui;

import android.content.Intent;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.bridge.ReaderService;
import com.obletec.reader.ui.booknote.BookNoteAction;
import com.obletec.reader.ui.booknote.BookNoteEditActivity;
import com.obletec.reader.ui.booknote.BookNoteOperationListener;

final class BookNoteCallback implements BookNoteOperationListener {
    private final ReaderNoteController outer;

    BookNoteCallback(ReaderNoteController outer) {
        this.outer = outer;
    }

    @Override
    public void onShare(BookNote note) {
        outer.currentNote = note;

        // When there is no service instance, sharing stops after recording the note.
        if (ReaderService.getInstance() != null) {
            ReaderService.getInstance().registerListener(outer.context, outer.taskListener);
        }
    }

    @Override
    public void onEdit(BookNote note) {
        outer.currentNote = note;

        // The note is recorded even when it is null, which clears any earlier current note; a null
        // note opens no editor.
        if (note == null) {
            return;
        }
        Intent intent = new Intent(outer.context, BookNoteEditActivity.class);
        intent.putExtra("noteType", note.getNoteType());
        intent.putExtra("CONTENT_ID_TAG", note.getContentId());
        intent.putExtra("CHAPTER_ID_TAG", note.getChapterId());
        intent.putExtra("NOTE_ID_TAG", note.getNoteId());
        intent.putExtra("startPosition", note.getStartPosition());
        intent.putExtra("endPosition", note.getEndPosition());
        intent.putExtra("paraEndPosition", note.getParaEndPosition());
        intent.putExtra("digest", note.getQuote());
        intent.putExtra("content", note.getContent());
        // The modify action asks the editor to update this note, and the source extra names the
        // reader as the caller.
        intent.putExtra("operate", BookNoteAction.modify.toString());
        intent.putExtra("clientVerType", note.getClientVerType());
        intent.putExtra("from_Where", "BookReader");
        outer.context.startActivity(intent);
    }

    @Override
    public void onDelete(BookNote target) {
        outer.currentNote = target;
    }
}
