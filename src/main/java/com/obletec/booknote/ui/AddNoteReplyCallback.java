package com.obletec.booknote.ui;

/**
 * @内容简述: 添加笔记回复的回调实现<br/>
 */
final class AddNoteReplyCallback implements AddReplyCallBack {

    /**
     * @字段含义描述: 打开回复弹框的Listener
     */
    final OpenReplyDialogListener outerClass;

    /**
     * 创建AddNoteReplyCallback的实例
     *
     * @param outerClass 打开回复弹框的Listener
     */
    AddNoteReplyCallback(OpenReplyDialogListener outerClass) {
        this.outerClass = outerClass;
    }

    /**
     * 添加笔记回复
     *
     * @param replyText 回复文字
     */
    @Override
    public final void addNoteReply(String replyText) {
        // Hands the typed reply text to the detail page, reached through the listener that created
        // this callback.
        this.outerClass.page.addMyNoteReply(replyText);
    }
}
