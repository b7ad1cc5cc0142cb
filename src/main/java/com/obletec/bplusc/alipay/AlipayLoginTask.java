/*
 * Login callback for the Alipay operation screen. Before login, it shows the network error hint as
 * a toast when there is no connection. A cancelled login closes the activity.
 */
package com.obletec.bplusc.alipay;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * 登录结果回调
 *
 */
final class AlipayLoginTask extends LoginCallback {

    /**
     * 持有宿主引用
     */
    final AlipayOperaActivity activity;
    AlipayLoginTask(final AlipayOperaActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public final void execute() {
		// 登录需要网络,判断网络是否可用
		boolean connected = NetworkMonitor.getInstance().isConnected();
		// Shows the warning only; execute returns normally either way.
		if (!connected) {
			String err = activity.getResources().getString(R.string.network_error_hint);
			ToastUtil.showToast(activity.context, err);
		}
	}
	
	@Override
	public final void onCancel() {
		// The activity is finished only while it still holds a context.
		if (activity.context != null) {
			activity.finish();
		}
	}
	
}
