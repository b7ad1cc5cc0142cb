/*
 * Resend hook for QueryWeChatSignStatusActivity: resendRequest ignores continueWait and starts no
 * new query.
 */
package com.obletec.bplusc.wechatpay;

import com.obletec.utils.ResendListener;

final class QueryResendListener implements ResendListener {
    final QueryWeChatSignStatusActivity activity;

    QueryResendListener(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void resendRequest(boolean continueWait) {
    }
}
