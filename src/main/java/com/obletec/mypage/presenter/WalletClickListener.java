/*
 * Opens the wallet page through the router after the rapid-tap and busy checks, then logs an
 * "assets" click at position 5. A failing route is only printed, so the click is still tracked.
 */
package com.obletec.mypage.presenter;

import android.content.Context;
import android.view.View;

import com.obletec.macore.MaApplication;
import com.obletec.macore.router.Router;
import com.obletec.macore.router.RouterRequest;
import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class WalletClickListener implements View.OnClickListener {
	final PersonPageView page;

	WalletClickListener(PersonPageView page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A rapid repeat tap or a busy page returns before routing and tracking, and the trace is
		// closed on each of these paths.
		if (ClickThrottle.isRapidClick()) {
            String tag = PersonPageView.TAG;
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (page.isBusyAndNotify()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        final Context context = page.context;
		try {
			// Unlike the message center route, no extras are attached; the request names only the
			// provider and the action.
			RouterRequest request = RouterRequest.obtain(context).provider("provider_main").action("action_main_launch_mywalletpage");
			Router.getInstance(MaApplication.getInstance()).route(context, request).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		page.trackItemClick("assets", 5);
		NBSEventTraceEngine.onClickEventExit();
	}
}
