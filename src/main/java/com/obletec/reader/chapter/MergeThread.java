/*
 * Merges pendingList into chapterList on a new thread and advances loadedOffset by pendingCount,
 * storing it as the list's total. It adopts the merged code value as totalCount, clears the
 * pending state, saves the list with ChapterListCache and posts a what 1, arg1 4 message with no
 * list attached.
 */
package com.obletec.reader.chapter;

import android.os.Message;

import com.obletec.reader.ui.chapterlist.ChapterListCache;

final class MergeThread extends Thread
{
    public void run()
    {
        ChapterListLoader.mergeChapterLists(owner.chapterList, owner.pendingList);
        owner.totalCount = owner.chapterList.getCode();
        owner.loadedOffset += owner.pendingCount;
        owner.chapterList.setTotal(owner.loadedOffset);
        owner.pendingList = null;
        owner.pendingCount = 0;
        // loadFinished is reset because the finished pages are now part of chapterList.
        owner.loadFinished = false;
        ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = 4;
        owner.handler.sendMessage(msg);
    }

    final ChapterListLoader owner;

    MergeThread(ChapterListLoader c)
    {
        super();
        owner = c;
    }
}
