/*
 * Dismiss listener reached through QueryCloseDialogCreatedListener: it reads handled on that
 * listener's activity and finishes the page only while handled is false.
 */
package com.obletec.bplusc.wechatpay;

import android.content.DialogInterface;

/**
 * 实现OnDismissListener类，弹出框消失时关闭页面
 *
 */
final class QueryCloseDismissListener implements DialogInterface.OnDismissListener {
    final QueryCloseDialogCreatedListener outer;

    QueryCloseDismissListener(QueryCloseDialogCreatedListener outer) {
        this.outer = outer;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!outer.activity.handled) {
            outer.activity.finish();
        }
    }

}
