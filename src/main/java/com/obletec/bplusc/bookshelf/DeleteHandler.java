/*
 * Closes the delete progress for any message it receives: the message code is not checked, so
 * every sendEmptyMessage from the tasks ends in dismissProgress.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

final class DeleteHandler extends Handler {
    final BookshelfDeleter owner;

    DeleteHandler(BookshelfDeleter ownr) {
        owner = ownr;
    }
    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        owner.dismissProgress();
    }
}
