/*
 * Reports the outcome of a pending share to analytics and to FeedbackShareManager, then resets the
 * share state to idle so the same share is reported only once. The result is "true" when a share
 * was pending and "false" when the state was already idle.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.bplusc.share.FeedbackShareManager;
import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.utils.analytics.UserBehaviorEvents;

import java.util.HashMap;

/**
 * 发送分享结果反馈的action.
 */
public final class FeedbackSendAction extends ActionHandler {

    
    @Override
    public boolean isQuickAction() {
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        int state = FeedbackShareManager.getInstance().getShareResult();

        ActionResult result = null;
        if (state != FeedbackShareManager.STATE_IDLE) {// 分享
            // Any non-idle state other than shared, including sharing, maps to the not-shared code
            // "01"; only STATE_SHARED gives "02".
            String shareResult = "01";// 未分享
            if (state == FeedbackShareManager.STATE_SHARED) {
                shareResult = "02";// 已分享
            }
            
            if (state == FeedbackShareManager.STATE_SHARING) {
                shareResult = "01";// 未分享
            }
            
            // The analytics event needs the share info for its content id and is skipped without
            // it, while the manager's own report still runs.
            if (FeedbackShareManager.getInstance().getShareInfo() != null)
                UserBehaviorEvents.reportShare( context, FeedbackShareManager.getInstance()
                        .getShareInfo().getContentId(), shareResult);
            
            FeedbackShareManager.getInstance().reportShare();
            FeedbackShareManager.getInstance().setShareResult(FeedbackShareManager.STATE_IDLE);
            result = new ActionResult.ActionResultBuilder().code(0)
                    .message("feed back is sent").data(null).result("true").build();
        } else {
            result = new ActionResult.ActionResultBuilder().code(0)
                    .message("not share").data(null).result("false").build();
        }
        return result;
    }
}
