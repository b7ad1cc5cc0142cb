package com.obletec.reader.ui.chapterlist;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogCancelHandler implements TimeoutDialogManager.ShowListener {
    final ChapterListViewBook book;

    DialogCancelHandler( ChapterListViewBook page ) {
        super();
        this.book = page;
    }

    /**
     * On cancel, clears the callback on the pending next loader, if one exists.
     */
    @Override
    public final void onCancel() {
        if ( book.nextChapterLoader != null ) {
            book.nextChapterLoader.setCallback( null );
        }
    }
}
