/*
 * Main-looper handler that turns each message code into a router request for the plugin-manager
 * download action, with msg.what passed as a string parameter. After codes 11 or 12, the two codes
 * NetworkMonitor.updateNetState sends, it sets the monitor's handler to null. updateNetState only
 * sends while that handler is non-null, so this stops further sends.
 */
package com.obletec.network.monitor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.AppConfig;

final class MonitorHandler extends Handler {

	final NetworkMonitor monitor;

	MonitorHandler(NetworkMonitor monitor, Looper looper) {
		super(looper);
		this.monitor = monitor;
	}

	@Override
	public final void handleMessage(Message msg) {
		Context context = AppConfig.getContext();
		String value = String.valueOf(msg.what);
		// Routing failures are printed and swallowed, so the handler reset below still runs.
		try {
			RouterRequest req = RouterRequest.obtain(context).provider("provider_main").action("action_download_pluginManager").param("param_download_pluginManager",value);
			Router.getInstance(MaApplication.getAppContext()).route(context, req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (11 == msg.what) {
			this.monitor.setHandler(null);
		} else if (12 == msg.what) {
			this.monitor.setHandler(null);
		}
	}
}
