package com.obletec.reader.ui.chapterlist;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogCancelHandler implements TimeoutDialogManager.OnCloseListener {
    final ChapterListViewBook book;

    DialogCancelHandler( ChapterListViewBook page ) {
        super();
        this.book = page;
    }

    /**
     * When the dialog is closed by the user or by its timeout, clears the callback on the pending next loader, if one exists.
     */
    @Override
    public final void onClose() {
        if ( book.nextChapterLoader != null ) {
            book.nextChapterLoader.setCallback( null );
        }
    }
}
