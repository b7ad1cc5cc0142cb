/*
 * Captures the header content's height into listView.readyHeight on the first global layout, then
 * unregisters itself so later layouts leave the value unchanged.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.ViewTreeObserver;

final class ListHeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    /**
     * ListView的引用
     */
    final private XListView listView;
    
    ListHeaderHeightListener(XListView listView)
    {
        this.listView = listView;
    }
    
    @Override
    public final void onGlobalLayout()
    {
        listView.readyHeight = listView.headerContent.getHeight();
        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
