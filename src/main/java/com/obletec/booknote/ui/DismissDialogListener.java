package com.obletec.booknote.ui;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 弹框消除
 * 实体类名称: DismissDialogListener <br/>
 */
final class DismissDialogListener implements CommonReaderDialog.DialogClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;

    /**
     * 创建DismissDialogListener实例
     *
     * @param page 读书笔记详情页
     */
    DismissDialogListener(BookNoteDetailPage page) {
        this.page = page;
    }

    /**
     * 消失事件
     *
     * @param dialog　弹框
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // Only closes the dialog; the page reference is kept but not used here.
        dialog.dismiss();
    }
}
