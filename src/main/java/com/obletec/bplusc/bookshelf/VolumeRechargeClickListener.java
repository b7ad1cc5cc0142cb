/*
 * Opens the recharge web page from the wallet page and records the click event. The same
 * recent-call check as the other wallet entries returns early, closing the trace and skipping both
 * steps.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 流量充值统一监听器。
 */
@NBSInstrumented
final class VolumeRechargeClickListener implements View.OnClickListener {
	final MyWalletPage page;

	VolumeRechargeClickListener(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		page.openWebPage(MyWalletPage.rechargeUrl);
		PerformanceTracker.trackEvent(page,"my_wallet_volume_recharge_click");
		NBSEventTraceEngine.onClickEventExit();
	}
}
