/*
 * Button listener that ends QueryWeChatSignStatusActivity with a new QueryWeChatSignResultRsp
 * whose return code is the activity's current errorCode. It calls markRetried and closes the
 * dialog first.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.bplusc.presenter.model.pay.QueryWeChatSignResultRsp;
import com.obletec.uilib.dialog.CommonReaderDialog;

/**
 * 实现结果弹出框的单击处理接口
 *
 */
final class QueryResultClickListener implements CommonReaderDialog.DialogClickListener {
    final QueryWeChatSignStatusActivity activity;

    QueryResultClickListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(CommonReaderDialog dialog) {
        QueryWeChatSignStatusActivity.markRetried(activity);
        // The isShowing check keeps dismiss from running on a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // 以当前返回码构造签约结果并回调
        QueryWeChatSignResultRsp result = new QueryWeChatSignResultRsp();
        result.setReturnCode(activity.errorCode);
        activity.finishWithResult(result);
    }
}
