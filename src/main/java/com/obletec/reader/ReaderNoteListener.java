package com.obletec.reader;

import com.neusoft.core.text.TextSelection;
import com.neusoft.html.page.PositionInfo;
import com.obletec.common.booknote.BookNote;
import com.obletec.reader.note.BookNoteManager;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.ReaderContentView;
import com.obletec.reader.ui.ShareToolBar;

/**
 * Takes the note changes for the reader, and the share, copy and note buttons of the bar over a
 * selection on its content view (as ReaderNoteActionListener does): share shares the
 * selected text with the book's name, copy puts it on the clipboard with the book's name, author and
 * source, note makes it a note that opens in the note editor (a note already there opens in it to be
 * edited). Underline and Correct have no code for this reader. The other note callbacks do nothing.
 */
final class ReaderNoteListener implements BookNoteManager.Listener, ReaderContentView.NoteActionListener {
    final BookReader reader;

    ReaderNoteListener(BookReader reader) {
        this.reader = reader;
    }

    @Override
    public void onNoteClick(BookNote note, int action) {
        PositionInfo selection = reader.contentView == null ? null : reader.contentView.getSelection();
        TextSelection text = selection == null ? null
                : new TextSelection(selection.getStartOffset(), selection.getEndOffset(), selection.getText());
        switch (action) {
            case ShareToolBar.ShareButtonIds.ITEM_1:
                if (note != null) {
                    reader.shareNote(note);
                    reader.dismissSelection();
                } else {
                    BookReader.shareSelectedNote(reader, text);
                }
                break;
            case ShareToolBar.ShareButtonIds.ITEM_3:
                BookReader.copyText(reader, note != null ? note.getQuote() : text == null ? null : text.getText());
                break;
            case ShareToolBar.ShareButtonIds.ITEM_2:
                if (note != null) {
                    reader.editNote(note);
                } else {
                    BookReader.addNote(reader, text);
                }
                break;
            default:
                break;
        }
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
