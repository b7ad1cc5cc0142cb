/*
 * Passes each message to RecommendBook.handleError, with arg1 turned into a string error code and
 * what used as the error type. For example, arg1 2013 becomes "2013".
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

/**
 * handler类
 */
final class RecommendMessageHandler extends Handler {
    final RecommendBook book;

    RecommendMessageHandler(RecommendBook book) {
        super();
        this.book = book;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        String error_Code = String.valueOf(message.arg1);
        int error_Type = message.what;
        this.book.handleError(error_Code, error_Type);
    }
}
