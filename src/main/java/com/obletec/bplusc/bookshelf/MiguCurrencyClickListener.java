/*
 * Opens the default security page through MiguLoginManager with the wallet page's context and logs
 * the click. When DeviceInfo.isCalledRecently returns true, the click is dropped before either
 * step, and only the trace is closed.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 咪币统一监听器。
 */
@NBSInstrumented
final class MiguCurrencyClickListener implements View.OnClickListener {
	final MyWalletPage page;

	MiguCurrencyClickListener(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		MiguLoginManager.getInstance().openSecurityPageDefault(page.context);
		PerformanceTracker.trackEvent(page,"my_wallet_migu_currency_click");
		NBSEventTraceEngine.onClickEventExit();
	}
}
