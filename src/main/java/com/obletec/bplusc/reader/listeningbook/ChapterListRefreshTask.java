/*
 * Runnable that redraws the chapter list view from whatever the view's loader already holds,
 * without sending any request; it does nothing when the view has no loader.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.utils.model.ResponseInfo;

final class ChapterListRefreshTask implements Runnable
{
    final ListeningChapterListView view;
    
    ChapterListRefreshTask(ListeningChapterListView view)
    {
        this.view = view;
    }
    
    /**
     * 用已加载的章节列表刷新界面
     * 
     * @see Runnable#run()
     */
    @Override
    public final void run()
    {
        if (view.chapterListLoader != null)
        {
            ResponseInfo chapterList = view.chapterListLoader.getChapterList();
            int pageIndex = view.chapterListLoader.getPageIndex();
            int pageCount = view.chapterListLoader.getPageCount();

            // Only a count of exactly 1 is shown as unpaged; any other page count passes true with
            // the same list and indexes.
            if (pageCount == 1)
            {
                view.showChapterList(chapterList, false, pageIndex, pageCount);
            }
            else
            {
                view.showChapterList(chapterList, true, pageIndex, pageCount);
            }
        }
    }

}
