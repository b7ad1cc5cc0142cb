/*
 * Turns the loader's messages into listener calls, each with arg1 as the result code and the
 * loader's current contentId. what 1 passes an attached ResponseInfo, or null, to
 * onChapterFetched, and what 2 passes an attached string, or null, to onChapterMessage. Other what
 * values and every message after refresh() are dropped.
 */
package com.obletec.reader.chapter;

import android.os.Message;

import com.obletec.utils.model.ResponseInfo;
import com.neusoft.html.page.MainThreadHandler;

final class LoadHandler extends MainThreadHandler
{

    public void handleMessage(Message msg)
    {
        if (owner.released)
            return;
        int arg = msg.arg1;
        switch (msg.what)
        {
        case 1:
            if (owner.listener != null) {
                ResponseInfo data = null;
                // An obj that is not a ResponseInfo is treated as no list.
                if (msg.obj != null && (msg.obj instanceof ResponseInfo))
                    data = (ResponseInfo)msg.obj;
                owner.listener.onChapterFetched(owner.contentId, data, arg);
            }
            return;

        case 2:
            if (owner.listener != null) {
                String message = null;
                // The cast relies on what 2 messages carrying only code strings or null, which is
                // all the posting code attaches.
                if (msg.obj != null)
                    message = (String)msg.obj;
                owner.listener.onChapterMessage(owner.contentId, message, arg);
            }
            return;

        default:
            return;
        }
    }

    final ChapterListLoader owner;

    LoadHandler(ChapterListLoader c)
    {
        owner = c;
    }
}
