/*
 * Finishes an initial load on a new thread. It records that all totalCount chapters are loaded and
 * stores that count as the list's total. It then saves the list with ChapterListCache and posts it
 * to the listener as a what 1, arg1 4 message.
 */
package com.obletec.reader.chapter;

import android.os.Message;

import com.obletec.reader.ui.chapterlist.ChapterListCache;

final class CompleteThread extends Thread
{

    public void run()
    {
        owner.loadedOffset = owner.totalCount;
        owner.chapterList.setTotal(owner.loadedOffset);
        owner.requesting = false;
        owner.loaded = true;
        ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = owner.chapterList;
        msg.arg1 = 4;
        owner.handler.sendMessage(msg);
    }

    final ChapterListLoader owner;

    CompleteThread(ChapterListLoader c)
    {
        super();
        owner = c;
    }
}
