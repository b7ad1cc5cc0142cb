package com.obletec.bplusc.wechatpay;

final class QueryStatusRunnable implements Runnable {
    final QueryWeChatSignStatusActivity activity;

    QueryStatusRunnable(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The boolean result is discarded. When offline, this dismisses timeoutDialog and shows a
        // toast.
        WeChatPayHelper.checkNetwork(activity.context, activity.progressDialog);
    }
}
