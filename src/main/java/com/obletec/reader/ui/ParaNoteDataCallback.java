/*
 * Receives a loaded batch of paragraph notes for the region given at construction and shows them
 * in the content view's note dialog. Only the paragraph-data and failure callbacks act; chapter
 * data and loading tips are ignored.
 */
package com.obletec.reader.ui;

import com.obletec.reader.booknotes.ParaNoteListControl;
import com.obletec.reader.presenter.model.ChapterNote;
import com.obletec.reader.presenter.model.ParaNoteInfo;
import com.neusoft.html.view.region.Rectangle;

import java.util.ArrayList;

/**
 * 段评数据回调函数
 *
 */
final class ParaNoteDataCallback implements ParaNoteListControl.ParaNoteCallback {
    private final ReaderContentView outer;
    private final Rectangle rectangle;

    ParaNoteDataCallback(ReaderContentView outer, Rectangle rectangle) {
        this.outer = outer;
        this.rectangle = rectangle;
    }

    @Override
    public void onParaDataCallback(ArrayList<ParaNoteInfo> paraNoteInfos) {
        outer.dismissSelectionDialog();
        if (outer.paraNoteDialog != null) {
            // 记录最后一条段评的id
            if (paraNoteInfos != null && paraNoteInfos.size() > 0) {
                outer.paraNoteDialog.setLastNoteId(paraNoteInfos
                        .get(paraNoteInfos.size() - 1).getNoteId());
            }
            // The batch is merged into the view's list first, and the dialog is then given the
            // view's whole paraNoteInfos list rather than just the batch.
            outer.mergeParaNotes(paraNoteInfos);
            outer.paraNoteDialog.showParaNote(outer.paraNoteInfos, rectangle);
            outer.dismissSelectionDialog();
        }
    }

    @Override
    public void onChapterDataCallback(ArrayList<ChapterNote> chapterNotes) {
    }

    @Override
    public void onLoadingTipCallback() {

    }

    @Override
    public void onDataFailCallback() {
        outer.dismissSelectionDialog();
        outer.dismissSelectionDialog();
    }
}
