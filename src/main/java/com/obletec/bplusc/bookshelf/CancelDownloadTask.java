/*
 * Positive action of confirmDeleteDownloading: disables the user guide, then signals completion
 * through the owner's handler, or calls dismissProgress directly when there is no handler.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bookshelf.UserGuide;

final class CancelDownloadTask implements Runnable {
    final BookshelfDeleter owner;

    CancelDownloadTask(BookshelfDeleter ownr) {
        owner = ownr;
    }
    @Override
    public final void run() {
        UserGuide.disableGuide();
        if (owner.handler != null) { 
            owner.handler.sendEmptyMessage(0x05); 
        }else{
            owner.dismissProgress();
        }
    }
}
