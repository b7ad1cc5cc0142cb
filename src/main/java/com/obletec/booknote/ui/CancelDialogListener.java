package com.obletec.booknote.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 取消单击Listener
 * @实体类名称: CancelDialogListener <br/>
 */
final class CancelDialogListener implements CommonReaderDialog.DialogClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建CancelDialogListener实例
     *
     * @param page 读书笔记详情页
     */
    CancelDialogListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 取消事件
     *
     * @param dialog 对话框
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // Only closes the dialog; nothing on the page changes, so the note and replies stay as
        // they were.
        dialog.dismiss();
    }

}
