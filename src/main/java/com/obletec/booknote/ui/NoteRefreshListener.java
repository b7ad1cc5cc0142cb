/*
 * Pull-to-refresh handler for the note detail. While the page is already loading it just stops the
 * spinner; otherwise it reloads the note by mNoteId as a refresh, provided a notesInfoPresenter
 * exists.
 */
package com.obletec.booknote.ui;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * @内容概述:下拉刷新Listener
 */
final class NoteRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建NoteRefreshListener的实例
     *
     * @param page 读书笔记详情页
     */
    NoteRefreshListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * @name onRefresh
     * @category 下拉刷新Listener
     */
    @Override
    public final void onRefresh() {
        // This avoids stacking a second load on top of one that is still in flight.
        if (this.page.isLoading) {
            this.page.swipeRefreshLayout.setRefreshing(false);
        } else {
            if (this.page.notesInfoPresenter != null) {
                this.page.isRefresh = true;
                // 获取数据
                this.page.getNoteData(this.page.mNoteId);
            }

        }
    }
}
