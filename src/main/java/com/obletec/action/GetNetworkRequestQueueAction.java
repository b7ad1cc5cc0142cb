/*
 * Returns RequestManager's normal CustomRequestQueue as the result's data object with an empty
 * result string. The params and context are not read.
 */
package com.obletec.action;

import android.content.Context;

import com.obletec.macore.ActionHandler;
import com.obletec.macore.ActionResult;
import com.obletec.network.request2.CustomRequestQueue;
import com.obletec.network.request2.RequestManager;

import java.util.HashMap;

/**
 * 返回网络请求队列.
 */
public final class GetNetworkRequestQueueAction  extends ActionHandler {

    @Override
    public boolean isQuickAction() {
        
        return false;
    }

    @Override
    public ActionResult execute(Context context, HashMap<String, String> params) {
        CustomRequestQueue queue = RequestManager.getInstance().getNormalQueue();
        return new ActionResult.ActionResultBuilder().code(0).message("get network request queue")
                .data(queue).result("").build();
    }
}
