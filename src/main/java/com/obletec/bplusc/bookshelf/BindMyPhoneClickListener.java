/*
 * Handles the phone entry on the wallet page: a logged-out user is sent to the login page, while a
 * logged-in user gets the common web page loaded with the configured unbinding URL and the
 * bookstore title icon.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.MiguLoginManager;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.config.UrlConfig;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 绑定我的手机框统一点击监听。
 */
@NBSInstrumented
final class BindMyPhoneClickListener implements View.OnClickListener {
	final MyWalletPage page;

	BindMyPhoneClickListener(MyWalletPage page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (!LoginManager2.isLoggedIn()) {
			Context context = page.context;
			MiguLoginManager.getInstance().showLoginPage();
		} else {
			// The click is tracked only on this logged-in path; a login redirect records nothing.
			Intent intent = new Intent(page.context, CommonWebPage.class);
			intent.putExtra("URL", UrlConfig.unbindingUrl);
			intent.putExtra("right_icon",
					CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			intent.putExtra("isFromSetting", true);
			intent.putExtra("isFromMyspace", true);
			page.startActivity(intent);
			PerformanceTracker.trackEvent(page,"my_wallet_bind_my_phone_click");
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
