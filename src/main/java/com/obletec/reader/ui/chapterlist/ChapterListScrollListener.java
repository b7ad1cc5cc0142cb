/*
 * Tracks whether the chapter list is scrolling in page.isLoading and, when scrolling stops, shows
 * the pay dialog that was held back while it moved, using the arguments the page saved.
 */
package com.obletec.reader.ui.chapterlist;

import android.widget.AbsListView;

final class ChapterListScrollListener implements AbsListView.OnScrollListener
{
    /**
     * 该类的ListView的引用
     */
    final private BookChapterListPage page;
    
    ChapterListScrollListener(BookChapterListPage page)
    {
        this.page = page;
    }
    
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            page.isLoading = false;
            if (page.hasPendingUpdate)
            {
                page.showPayDialog(page.chapterCatalog, page.hasNextPage, page.isComplete, page.hasPrevPage);
                // The flag is cleared only after the dialog call, so the deferred update runs once
                // per idle.
                page.hasPendingUpdate = false;
            }
        }
        else
        {
            page.isLoading = true;
        }
        
    }
    
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
