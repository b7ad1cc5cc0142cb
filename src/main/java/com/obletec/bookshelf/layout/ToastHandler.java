/*
 * Hides the owning adapter's toast popup on any message, unless suppressPopup is set.
 */
package com.obletec.bookshelf.layout;

import android.os.Handler;
import android.os.Message;

final class ToastHandler extends Handler {
    final BookGridAdapter owner;

    ToastHandler(BookGridAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!owner.suppressPopup) {
            owner.dismissPopup();
        }
    }
}
