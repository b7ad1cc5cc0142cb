package com.obletec.booknote.ui;

import com.obletec.bplusc.presenter.booknote.NoteReplyInfo;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 删除回复单击Listener
 * @实体类名称: DeleteReplyConfirmListener <br/>
 */
final class DeleteReplyConfirmListener implements CommonReaderDialog.DialogClickListener {

    /**
     * @字段含义描述: 读书笔记详情页
     */
    final BookNoteDetailPage page;
    /**
     * @字段含义描述: 书评回复信息
     */
    final NoteReplyInfo replyInfo;

    /**
     * 创建DeleteReplyConfirmListener实例
     *
     * @param page 读书笔记详情页
     * @param replyInfo 书评回复信息
     */
    DeleteReplyConfirmListener(BookNoteDetailPage page, NoteReplyInfo replyInfo) {
        this.page = page;
        this.replyInfo = replyInfo;
    }

    /**
     * 移除事件
     *
     * @param dialog 对话框
     */
    @Override
    public final void onClick(CommonReaderDialog dialog) {
        // The dialog closes first whatever the network state.
        dialog.dismiss();
        // The reply is deleted only when connected; otherwise the confirmation has no further
        // effect.
        if (this.page.isNetWorkConnected()) {
            this.page.deleteNoteReply(this.replyInfo.getReplyId());
        }
    }
}
