/*
 * Supplies the note action listener for the local book reader. Every callback is empty except
 * isReady, which reports whether the reader's note menu view exists and is on screen.
 */
package com.obletec.reader;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.presenter.model.ChapterInfo2Rsp;
import com.obletec.reader.ui.ReaderContentView;
import com.neusoft.html.page.PositionInfo;

final class LocalBookReaderListener implements ReaderContentView.NoteActionListener {
    final LocalBookReader reader;

    LocalBookReaderListener(LocalBookReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onNoteClick(BookNote note, int point) {
    }

    @Override
    public final void onSelection(PositionInfo circleParams) {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onChapterInfo(ChapterInfo2Rsp response2) {
    }

    @Override
    public final boolean isReady() {
        // The null check comes first, so a reader without a note menu reports false instead of
        // throwing; isShown also requires every ancestor to be visible.
        return this.reader.noteMenuView != null && this.reader.noteMenuView.isShown();
    }

    @Override
    public final void onNoteSubmit(String content, String headTitle, String tailTitle, String styleType) {
    }

    @Override
    public final void onNoteRequest(String headTitle, String tailTitle) {
    }
}
