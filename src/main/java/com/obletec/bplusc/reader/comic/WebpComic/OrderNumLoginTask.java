/*
 * After a login succeeds, refreshes the reader's order state and then broadcasts the order number,
 * when order info exists.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback;

final class OrderNumLoginTask extends LoginCallback {
    final ComicReaderWebp reader;

    OrderNumLoginTask(ComicReaderWebp reader2) {
        this.reader = reader2;
    }

    @Override
    public final void execute() {
        // The refresh runs first, so the broadcast carries the order info as it stands after the
        // refresh.
        ComicReaderWebp.refreshAfterOrder(this.reader);
        if (this.reader.orderInfo != null) {
            Intent intent = new Intent("BROADCAST_ORDER_NUM");
            intent.putExtra("ORDER_NUM", this.reader.orderInfo.orderNum);
            this.reader.sendBroadcast(intent);
        }
    }
}
