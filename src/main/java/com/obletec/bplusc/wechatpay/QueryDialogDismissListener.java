/*
 * Works like QueryCloseDismissListener but is reached through QueryDialogCreatedListener: a
 * dismissal while handled is still false finishes QueryWeChatSignStatusActivity.
 */
package com.obletec.bplusc.wechatpay;

import android.content.DialogInterface;

/**
 * 对话框消失时，若结果尚未显示则关闭页面
 */
final class QueryDialogDismissListener implements DialogInterface.OnDismissListener {
    final QueryDialogCreatedListener outer;

    QueryDialogDismissListener(QueryDialogCreatedListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!outer.activity.handled) {
            outer.activity.finish();
        }
    }
}
