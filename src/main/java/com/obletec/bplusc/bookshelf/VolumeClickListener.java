/*
 * Opens the recharge record web page from the wallet page and tracks the click. A true result from
 * DeviceInfo.isCalledRecently drops the click, so neither step runs.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 流量统一监听器。
 */
@NBSInstrumented
final class VolumeClickListener implements View.OnClickListener {
	final MyWalletPage page;

	VolumeClickListener(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		page.openWebPage(MyWalletPage.rechargeRecordUrl);
		PerformanceTracker.trackEvent(page,"my_wallet_volume_click");
		NBSEventTraceEngine.onClickEventExit();
	}
}
