/*
 * Counterpart of ScrollAdjustTask: it collapses the reading layout and, when the first row is
 * visible, moves it up by loadCount minus the title bar height.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 滚动偏移任务。
 */
final class ScrollOffsetTask implements Runnable {

    /**
     * 外围类引用。
     */
    final BookShelfView owner;
    
    /**
     * 构造方法。
     * 
     * @param bookShelfView 书架视图
     */  
    ScrollOffsetTask(BookShelfView bookShelfView) {
        // 保存外围类引用
        this.owner = bookShelfView;
    }
    
    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // Collapsing comes before repositioning so the list is placed against the reduced layout.
        owner.collapseReadingLayout();
        if (owner.listView != null && owner.listView.getFirstVisiblePosition() == 0) {
            View c = owner.listView.getChildAt(0);
            int offset = (c == null) ? 0 : c.getTop();
            // loadCount is the value ScrollAdjustTask stored, not a new measurement. Example: row
            // top 190, loadCount 300 and title 100 give 190 - 200 = -10.
            int h = owner.loadCount - owner.titleBar.getHeight();
            // 重新定位listview的位置
            owner.listView.setSelectionFromTop(0, offset - h);
        }
    }
}
