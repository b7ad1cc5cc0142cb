/*
 * Receives a loaded batch of chapter notes for the region given at construction and shows them in
 * the content view's note dialog. Only the chapter-data and failure callbacks act; paragraph data
 * and loading tips are ignored.
 */
package com.obletec.reader.ui;

import com.obletec.reader.booknotes.ParaNoteListControl;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;

final class ChapterNoteCallback implements ParaNoteListControl.ParaNoteCallback {
    private final ReaderContentView outer;
    private final Rectangle rectangle;

    ChapterNoteCallback(ReaderContentView outer, Rectangle rectangle) {
        this.outer = outer;
        this.rectangle = rectangle;
    }

    @Override
    public void onChapterDataCallback(ArrayList<ChapterNote> chapterNotes) {
        outer.dismissSelectionDialog();
        if (outer.paraNoteDialog != null) {
            if (chapterNotes != null && chapterNotes.size() > 0) {
                // The next start is the batch size plus one, so a batch of 10 gives 11. An empty
                // non-null batch leaves the start unchanged, and a null batch resets it to 1.
                outer.paraNoteDialog.setStart(chapterNotes.size() + 1);
            } else if (chapterNotes == null) {
                outer.paraNoteDialog.setStart(1);
            }
            // The batch is merged into the view's list first, and the dialog is then given the
            // view's whole chapterNotes list rather than just the batch.
            outer.mergeChapterNotes(chapterNotes);
            outer.paraNoteDialog.showChapterNote(outer.chapterNotes, rectangle);
            outer.dismissSelectionDialog();
        }
    }

    @Override
    public void onLoadingTipCallback() {
    }

    @Override
    public void onDataFailCallback() {
        outer.dismissSelectionDialog();
        outer.dismissSelectionDialog();
    }

    @Override
    public void onParaDataCallback(ArrayList<ParaNoteInfo> paraNoteInfos) {
    }
}
