/*
 * Runs when the user confirms deleting a note. If the page was opened from the reader, it hands
 * the note's content and note ids back with result code 102 and closes. Otherwise, when online, it
 * starts a delete request through a DeleteUserNotePresenter built with id 90, whose response goes
 * to the page's resultListener.
 */
package com.obletec.booknote.ui;

import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.presenter.booknote.DeleteUserNotePresenter;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 删除笔记确认Listener
 * 实体类名称: DeleteNoteConfirmListener <br/>
 */
final class DeleteNoteConfirmListener implements CommonReaderDialog.DialogClickListener {

    /**
     * @字段含义描述:　读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 读书笔记详情页
     *
     * @param page 读书笔记详情页
     */
    DeleteNoteConfirmListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 确认删除
     *
     * @param dialog 确认删除弹框
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        dialog.dismiss();
        // No online check and no network request are made on this path; the page closes as soon as
        // the result is set.
        if (("BookReader").equals(this.page.mFrom)) {
            Intent it = new Intent();
            it.putExtra("contentId", this.page.noteInfo.getContentId());
            it.putExtra("noteId", this.page.noteInfo.getNoteId());
            this.page.setResult(102, it);// 跳转至阅读器处理删除笔记的业务逻辑
            this.page.finish();
            return;
        }

        if (this.page.isNetWorkConnected()) {

            // The spinner is started only if it is not already spinning, and the response handler
            // stops it again.
            if (this.page.swipeRefreshLayout != null && !this.page.swipeRefreshLayout.isRefreshing()) {
                this.page.swipeRefreshLayout.setRefreshing(true);
            }

            this.page.mDeleteNotesPresenter = new DeleteUserNotePresenter(90,
                    this.page.resultListener, null);

            Bundle bundle = new Bundle();
            bundle.putString("contentId", this.page.noteInfo.getContentId());
            bundle.putString("noteId", this.page.noteInfo.getNoteId());
            bundle.putInt("type", 3);
            this.page.mDeleteNotesPresenter.sendRequest(bundle);
        }
    }

}
