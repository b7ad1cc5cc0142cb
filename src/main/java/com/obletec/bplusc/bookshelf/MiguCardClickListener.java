/*
 * Opens the gift card web page from the wallet page and logs the click. When
 * DeviceInfo.isCalledRecently returns true, the click is dropped entirely, with no page and no
 * tracking.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.obletec.utils.sms.DeviceInfo;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 咪卡统一监听器。
 */
@NBSInstrumented
final class MiguCardClickListener implements View.OnClickListener {
	final MyWalletPage page;

	MiguCardClickListener(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (DeviceInfo.isCalledRecently()) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		page.openWebPage(MyWalletPage.giftCardUrl);
		PerformanceTracker.trackEvent(page,"my_wallet_migu_card_click");
		NBSEventTraceEngine.onClickEventExit();
	}
}
