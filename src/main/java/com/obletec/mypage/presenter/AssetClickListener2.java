/*
 * Handles a tap on an asset item. Rapid repeat taps and taps while the page reports itself busy
 * are dropped; any other tap opens the myspace page for its key without a title and logs an
 * "assets" click at position 6.
 */
package com.obletec.mypage.presenter;

import android.view.View;

import com.obletec.utils.ClickThrottle;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class AssetClickListener2 implements View.OnClickListener {
	final PersonPageView page;
	final String key;

	AssetClickListener2(PersonPageView page, String key) {
		this.page = page;
		this.key = key;
	}

    @Override
    public final void onClick(View v) {
        // Every return path below calls onClickEventExit, so each trace opened here is also
        // closed.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (ClickThrottle.isRapidClick()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        if (page.isBusyAndNotify()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

		page.openMyspacePageWithoutTitle(key);
		page.trackItemClick("assets", 6);
		NBSEventTraceEngine.onClickEventExit();
	}
}
