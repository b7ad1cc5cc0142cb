/*
 * Resumes the initial load after ReaderService calls back for a 7071 reply. On success it resends
 * the first-page request when nothing is loaded yet, or otherwise asks for the rest starting at
 * loadedOffset + 1. On failure it clears the list and posts an arg1 4 message with no text.
 */
package com.obletec.reader.chapter;

import android.os.Message;

import com.obletec.reader.callback.ResultCallback;

final class InitialLoadListener
    implements ResultCallback
{

    public void onResult(boolean ok)
    {
        if (ok) {
            if (owner.chapterList == null) {
                owner.sendGetChapterListRequest2(-1, 1000);
            } else {
                // Example: a total of 250 with 100 loaded asks for 150 chapters starting at 101.
                owner.sendGetChapterListRequest2(owner.loadedOffset + 1, owner.totalCount
                        - owner.loadedOffset);
            }
        } else {
            owner.requesting = false;
            owner.loaded = false;
            owner.chapterList = null;
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = 4;
            msg.obj = null;
            owner.handler.sendMessage(msg);
        }
    }

    final ChapterListLoader owner;

    InitialLoadListener(ChapterListLoader l)
    {
        owner = l;
    }
}
