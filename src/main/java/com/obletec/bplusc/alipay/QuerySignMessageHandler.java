/*
 * Handler that passes every received message, after base Handler processing, to
 * QuerySignStatusActivity.onHandlerMessage along with the held activity.
 */
package com.obletec.bplusc.alipay;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理类
 *
 */
final class QuerySignMessageHandler extends Handler {

    /**
     * 持有宿主
     */
    final QuerySignStatusActivity activity;
    QuerySignMessageHandler(final QuerySignStatusActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		QuerySignStatusActivity.onHandlerMessage(activity, msg);
	}

}
