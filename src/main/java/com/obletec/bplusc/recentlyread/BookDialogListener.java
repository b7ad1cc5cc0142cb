package com.obletec.bplusc.recentlyread;

import com.obletec.bookshelf.folder.Callback2;

/**
 * Called when the book menu of the recently read block has changed the book (deleted or moved
 * it): the block shows the records again.
 */
final class BookDialogListener implements Callback2 {
    final RecentlyReadBlock block;

    BookDialogListener(RecentlyReadBlock block) {
        this.block = block;
    }

    @Override
    public final void onComplete() {
        block.refresh();
    }
}
