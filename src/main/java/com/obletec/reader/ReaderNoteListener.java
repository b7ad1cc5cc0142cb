package com.obletec.reader;

import com.neusoft.core.text.TextSelection;
import com.neusoft.html.page.PositionInfo;
import com.obletec.common.booknote.BookNote;
import com.obletec.reader.note.BookNoteManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.reader.ui.ShareToolBar;

/**
 * Takes the note changes for the reader, and the note button of the bar over a selection on its
 * content view: the selected text becomes a note that opens in the note editor, a note already
 * there opens in it to be edited. The other note callbacks do nothing for this reader.
 */
final class ReaderNoteListener implements BookNoteManager.Listener, ReaderContentView.NoteActionListener {
    final BookReader reader;

    ReaderNoteListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onNoteClick(BookNote note, int action) {
        if (action != ShareToolBar.ShareButtonIds.ITEM_2) {
            return;
        }
        if (note != null) {
            reader.editNote(note);
            return;
        }
        PositionInfo selection = reader.contentView == null ? null : reader.contentView.getSelection();
        BookReader.addNote(reader, selection == null ? null
                : new TextSelection(selection.getStartOffset(), selection.getEndOffset(), selection.getText()));
    }

    /** The bar over the selection is on screen. */
    @Override
    public boolean isReady() {
        return reader.contentView != null && reader.contentView.shareToolBar != null
                && reader.contentView.shareToolBar.isShown();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onChapterInfo(ChapterInfo2Rsp chapterInfo) {
    }

    @Override
    public void onSelection(PositionInfo selection) {
    }

    @Override
    public void onNoteRequest(String nodeId, String chapterId) {
    }

    @Override
    public void onNoteSubmit(String paraContent, String nodeId, String chapterId, String comment) {
    }

    @Override
    public void onRefresh() {
    }
}
