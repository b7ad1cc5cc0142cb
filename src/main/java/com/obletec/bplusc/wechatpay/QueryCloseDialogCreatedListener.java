/*
 * Hooks each created dialog of QueryWeChatSignStatusActivity so that dismissing it finishes the
 * page unless the activity's handled flag is set. The check itself is in
 * QueryCloseDismissListener.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 实现DialogCreatedListener类，监听弹出框创建事件
 *
 */
final class QueryCloseDialogCreatedListener implements CommonReaderDialog.DialogCreatedListener {
    final QueryWeChatSignStatusActivity activity;

    QueryCloseDialogCreatedListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDialogCreated(CommonReaderDialog dialog) {
        // 监听弹出框消失事件
        dialog.getDialog().setOnDismissListener(new QueryCloseDismissListener(this));
    }

}
