/*
 * Handler that forwards each message to the chapter list's handleResult2 only while a
 * chapterListener is set: arg1 becomes the string request code, what the request type and obj the
 * result.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class ChapterListMessageHandler
        extends Handler {
    final BookChapterList chapterList;

    ChapterListMessageHandler(BookChapterList bookchapterlist) {
        chapterList = bookchapterlist;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        if (chapterList.chapterListener != null) {
            String request = String.valueOf(message.arg1);
            int what = message.what;

            new StringBuilder("mHandleResultHandlerSelf request = ").append(chapterList.chapterListener);
            chapterList.handleResult2(request, what, message.obj);
        }
    }
}
