/*
 * Routes Android messages back to the reader unless it is already destroyed: message code 173 goes
 * to verify handling with the text of msg.obj, and any other code goes to error handling.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.os.Handler;
import android.os.Message;

final class ComicMessageHandler extends Handler {

    ComicMessageHandler(ComicReaderWebp comicReaderWebp){
        reader = comicReaderWebp;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (!reader.isDestroyed) {
            String httpCode = String.valueOf(msg.arg1);
            int requestId = msg.what;
            if (msg.what == 173) {
                // msg.obj must be non-null here, since toString is called on it.
                reader.handleVerifyResult(httpCode, msg.obj.toString());
            } else {
                reader.handleErrorResult(httpCode, requestId, msg.obj, true);
            }
        }
    }
    final ComicReaderWebp reader;
}
