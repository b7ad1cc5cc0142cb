/*
 * Forwards each message to the owning comic chapter list, with arg1 as a string key and obj as the
 * payload, but only while owner.handler is non-null. The no-argument Handler constructor binds it
 * to the Looper of the thread that creates it.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

final class ChapterHandler extends Handler
{
    final ChapterListLayoutForComicReader owner;

    ChapterHandler(ChapterListLayoutForComicReader chapterlistlayoutforcomicreader)
    {
        super();
        owner = chapterlistlayoutforcomicreader;
    }

    public final void handleMessage(Message message)
    {
        if(owner.handler != null)
            owner.dispatchMessage(String.valueOf(message.arg1), message.obj);
    }
}
