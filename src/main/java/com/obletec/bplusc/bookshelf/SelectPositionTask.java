/*
 * Runnable that scrolls the bookshelf list to a stored position; the constructor always sets it to
 * 0, so run moves the list to its first row.
 */
package com.obletec.bplusc.bookshelf;

/**
 * 选择特定位置任务。
 */
final class SelectPositionTask implements Runnable {

    /**
     * 外围类引用。
     */
    final BookShelfView owner;
    
    /**
     * 需要选择的位置。
     */
    final int position;
    
    /**
     * 构造方法。
     * 
     * @param bookShelfView 书架视图
     */
    SelectPositionTask(BookShelfView bookShelfView) {
        // 保存外围类引用
        this.owner = bookShelfView;
        // 保存目标位置
        this.position = 0;
    }
    
    /**
     * 任务执行内容。
     */
    @Override
    public final void run() {
        // Unlike the scroll tasks, this does not check listView for null, so the list must exist
        // when the task runs.
        owner.listView.setSelection(position);
    }
}
