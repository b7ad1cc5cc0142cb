/*
 * Pull-to-refresh handler for the failure screen. It hides the failure layout and reloads the note
 * by its id, marking the load as a refresh; nothing happens until the page has a
 * notesInfoPresenter.
 */
package com.obletec.booknote.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * @内容概述:失败页的下拉刷新Listener
 */
final class NoteFailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建NoteFailRefreshListener的实例
     *
     * @param page 读书笔记详情页
     */
    NoteFailRefreshListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 下拉后进行刷新
     */
    @Override
    public final void onRefresh() {
        // Without a presenter, the spinner is left as it is.
        if (this.page.notesInfoPresenter != null) {
            this.page.isRefresh = true;
            // 重新加载时隐藏失败页
            this.page.noteFailLayout.setVisibility(View.GONE);
            // 获取数据
            this.page.getNoteData(this.page.mNoteId);
        }
    }
}
