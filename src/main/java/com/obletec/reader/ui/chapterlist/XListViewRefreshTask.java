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
        // Header and footer are hidden first, and only then is the refresh state cleared.
        listView.smoothHideHeader();
        listView.smoothHideFooter();
        listView.resetRefreshState();
    }
}
