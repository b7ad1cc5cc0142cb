package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * 页面关闭回调函数
 *
 */
final class ActivityFinishCallback implements TimeoutDialogManager.ShowListener {
    /**
     * Runs when the timeout dialog shows. The activity is notified first, then finished unless
     * retainOnClose is set.
     */
    final QueryWeChatSignStatusActivity activity;

    ActivityFinishCallback(QueryWeChatSignStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShow() {
        QueryWeChatSignStatusActivity.markNeedRefresh(activity);
        if (!activity.loading) {
            activity.finish();
        }
    }
}
