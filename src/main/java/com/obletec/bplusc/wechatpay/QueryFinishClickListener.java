/*
 * Button listener that calls markRetried on QueryWeChatSignStatusActivity, then dismisses the
 * dialog and finishes the page with plain finish, handing back no result.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 关闭对话框并结束页面的监听类
 *
 */
final class QueryFinishClickListener implements CommonReaderDialog.DialogClickListener {
    final QueryWeChatSignStatusActivity activity;

    QueryFinishClickListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        QueryWeChatSignStatusActivity.markRetried(activity);
        dialog.dismiss();
        activity.finish();
    }
}
