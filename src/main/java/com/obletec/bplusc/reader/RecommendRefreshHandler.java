/*
 * Handler for the recommendation page that reacts only to message type 1, running access$7400 and
 * then access$7500 in that order. Any other message type is ignored.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * handler类
 */
final class RecommendRefreshHandler extends Handler {
    final RecommendBook book;

    RecommendRefreshHandler(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                RecommendBook.access$7400(this.book);
                RecommendBook.access$7500(this.book);
                break;
            }
            default:
                break;
        }
    }
}
