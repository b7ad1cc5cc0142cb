/*
 * Dismiss listener whose onDismiss does nothing, so a dialog carrying it closes without finishing
 * QueryWeChatSignStatusActivity or changing its state.
 */
package com.obletec.bplusc.wechatpay;

import android.content.DialogInterface;

/**
 * 空实现
 */
final class QueryEmptyDismissListener implements DialogInterface.OnDismissListener {
    final QueryWeChatSignStatusActivity activity;

    QueryEmptyDismissListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // 空实现
    }
}
