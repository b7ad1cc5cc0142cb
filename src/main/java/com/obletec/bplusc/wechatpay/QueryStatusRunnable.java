package com.obletec.bplusc.wechatpay;

final class QueryStatusRunnable implements Runnable {
    final QueryWeChatSignStatusActivity activity;

    QueryStatusRunnable(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // When online, the sign status query is sent again. When offline, this dismisses
        // progressDialog and shows a toast.
        if (WeChatPayHelper.checkNetwork(activity.context, activity.progressDialog)) {
            WeChatPayHelper.sendSignRequest(activity.signStatusRequest, activity.callback);
        }
    }
}
