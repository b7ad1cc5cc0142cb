/*
 * Button listener for an empty query outcome: it calls markRetried, dismisses the dialog and
 * closes QueryWeChatSignStatusActivity through finishWithResult with null.
 * QueryResultClickListener passes a built reply instead.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 实现空结果弹出框的单击处理接口
 *
 */
final class QueryNullResultClickListener implements CommonReaderDialog.DialogClickListener {
    final QueryWeChatSignStatusActivity activity;

    QueryNullResultClickListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        QueryWeChatSignStatusActivity.markRetried(activity);
        dialog.dismiss();
        activity.finishWithResult(null);
    }
}
