/*
 * Runnable that expands the bookshelf's reading layout. If the list's first row is visible, it
 * moves that row down by the added height so the content keeps its place. It stores
 * contentLayout's height in loadCount, which ScrollOffsetTask later uses to undo the shift.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 滚动偏移调整任务。
 */
final class ScrollAdjustTask implements Runnable {

    /**
     * 外围类引用。
     */
    final BookShelfView owner;
    
    /**
     * 构造方法。
     * 
     * @param bookShelfView 书架视图
     */
    ScrollAdjustTask(BookShelfView bookShelfView) {
        // 保存外围类引用
        this.owner = bookShelfView;
    }
    
    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // Expansion comes first so the height measured below includes it.
        owner.expandReadingLayout();
        if (owner.listView != null && owner.listView.getFirstVisiblePosition() == 0) {
            View c = owner.listView.getChildAt(0);
            // With no child yet, the current offset counts as 0.
            int offset = (c == null) ? 0 : c.getTop();
            // loadCount must be saved here because ScrollOffsetTask reads it without re-measuring.
            owner.loadCount = owner.contentLayout.getHeight();
            int h = owner.loadCount - owner.titleBar.getHeight();
            // Example: row top -10, content height 300 and title height 100 give h = 200, so the
            // row moves to 190.
            owner.listView.setSelectionFromTop(0, offset + h);
        }
    }
}
