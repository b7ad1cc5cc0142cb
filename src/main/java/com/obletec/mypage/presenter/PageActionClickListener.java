/*
 * Handles a configurable page action after the usual rapid-tap and busy checks. An actionType of 1
 * opens a myspace page for key; any other value opens key as a web page. A "behaviors" click at
 * position is then logged.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PageActionClickListener implements View.OnClickListener {
	final PersonPageView page;
	final int actionType;
	final String key;
	final int position;

	PageActionClickListener(PersonPageView page, int actionType, String key, int position) {
		this.page = page;
		this.actionType = actionType;
		this.key = key;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // A throttled or busy tap returns early, so nothing is opened and nothing is tracked.
        if (ClickThrottle.isRapidClick()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (page.isBusyAndNotify()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

		if (actionType == 1) {
			page.openMyspacePage(key);
		} else {
			page.openWebpage(key);
		}
		page.trackItemClick("behaviors", position);
		NBSEventTraceEngine.onClickEventExit();
	}
}
