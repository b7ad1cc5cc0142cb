package com.obletec.reader.ui.chapterlist;

final class XListViewRefreshTask implements Runnable
{
    /**
     * ListView的引用
     */
    final private XListView listView;
    
    XListViewRefreshTask(XListView listView)
    {
        this.listView = listView;
    }
    
    @Override
    public final void run()
    {
        // The footer is hidden first, and only then is the load-more state cleared.
        listView.smoothHideFooter();
        listView.loadingMore = false;
        listView.footerHidePending = false;
    }
}
