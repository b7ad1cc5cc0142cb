/*
 * Mirrors Wi-Fi connection changes onto the activity's views. On disconnect it shows only the
 * disconnected view. On connect it shows the connected view, shows the server info only while the
 * server runs, and refreshes the server URL.
 */
package com.obletec.bplusc.bookshelf.wifitransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;

/**
 * Wifi state receiver
 * 
 *
 */
final class WifiStateReceiver extends BroadcastReceiver {

	/**
	 * Activity
	 */
	final WifiTransferBooksActivity activity;

	/**
	 * Constructor
	 * @param activity Context
	 */
	WifiStateReceiver(WifiTransferBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other broadcast action this receiver gets is ignored.
		if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

			if (info != null) {
				// Intermediate states such as connecting match neither branch and leave the views
				// as they are.
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					activity.disconnectedView.setVisibility(View.VISIBLE);
					activity.connectedView.setVisibility(View.GONE);
					activity.serverInfoView.setVisibility(View.GONE);

				} else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
					activity.disconnectedView.setVisibility(View.GONE);
					activity.connectedView.setVisibility(View.VISIBLE);
					activity.serverInfoView.setVisibility(activity.isServerRunning() ? View.VISIBLE : View.GONE);

					activity.refreshServerUrl();
				}
			}
		}
	}
}
