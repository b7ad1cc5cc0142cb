/*
 * Login callback for QuerySignStatusActivity. Before login, it shows the network error hint
 * through the activity's plain-message helper when there is no connection. A cancelled login
 * finishes the activity, provided the activity's activity field is set.
 */
package com.obletec.bplusc.alipay;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.web.R;

/**
 * 登录任务
 *
 */
final class QuerySignLoginTask extends LoginCallback {

    /**
     * 持有宿主
     */
    final QuerySignStatusActivity activity;
    QuerySignLoginTask(final QuerySignStatusActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void execute() {
		// 登录需要网络,判断网络是否可用
		boolean connected = NetworkMonitor.getInstance().isConnected();
		if (!connected) {
			QuerySignStatusActivity.showPlainMessage(activity, activity.getString(R.string.network_error_hint));
		}
	}
	
	@Override
	public final void onCancel() {
		if (activity.activity != null) {
			activity.finish();
		}
	}
	
}
