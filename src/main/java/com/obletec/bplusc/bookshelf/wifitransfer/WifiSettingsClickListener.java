/*
 * Opens the system Wi-Fi settings screen when clicked, or shows a toast from a string resource if
 * no activity on the device handles that intent.
 */
package com.obletec.bplusc.bookshelf.wifitransfer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.obletec.bookshelf.R;
import com.obletec.utils.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Listener to go to WLAN settings
 * 
 *
 */
@NBSInstrumented
final class WifiSettingsClickListener implements View.OnClickListener {

	/**
	 * Context
	 */
	final WifiTransferBooksActivity activity;

	/**
	 * Constructor
	 * @param activity Context
	 */
	WifiSettingsClickListener(WifiTransferBooksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
		// Resolving first with MATCH_DEFAULT_ONLY keeps startActivity from throwing
		// ActivityNotFoundException on devices without a Wi-Fi settings screen.
		if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)!=null) {
			activity.startActivity(intent);
		}else {
			ToastUtils.showToast(activity,activity.getString(R.string.can_not_skip_to_WLAN));
		}
		// Called after either branch, so the trace enter is always closed.
		NBSEventTraceEngine.onClickEventExit();
	}

}
