/*
 * Saves the loader's chapterList, as it stands when the thread runs, under its contentId with
 * ChapterListCache on a new thread.
 */
package com.obletec.reader.chapter;

import com.obletec.reader.ui.chapterlist.ChapterListCache;

final class SaveListThread extends Thread
{

    public void run()
    {
        ChapterListCache.getInstance().saveChapterList(owner.chapterList, owner.contentId);
    }

    final ChapterListLoader owner;

    SaveListThread(ChapterListLoader c)
    {
        super();
        owner = c;
    }
}
