package com.obletec.bplusc.wechatpay;

import com.obletec.uilib.dialog.TimeoutDialogManager;

/**
 * 页面关闭回调函数
 *
 */
final class ActivityFinishCallback implements TimeoutDialogManager.ShowListener {
    /**
     * Runs when the user backs out of the timeout dialog. The activity is marked to drop the answer
     * still to come, then finished unless it is loading.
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
