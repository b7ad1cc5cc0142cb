/*
 * Click handler for the detail page's like button (点赞). With no network it shows the network error
 * toast and stops. If the user is logged in, it runs the page's abetOprate. Otherwise it opens the
 * login page and flags the page to refresh.
 */
package com.obletec.booknote.ui;

import android.view.View;

import com.obletec.bplusc.login.LoginManager2;
import com.obletec.bplusc.login.LoginPageManager;
import com.obletec.network.monitor.NetworkMonitor;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 点赞登陆点击回调接口
 */
@NBSInstrumented
final class BookNoteDetailLoginClickListener implements View.OnClickListener {
	final BookNoteDetailPage activity;
	BookNoteDetailLoginClickListener(BookNoteDetailPage mBookNoteDetailPage) {
		activity = mBookNoteDetailPage;
	}
	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (!NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showToast(activity, activity.getString(R.string.network_error_hint));
			// The trace exit is recorded before the early return so that every enter call stays
			// paired with an exit.
			NBSEventTraceEngine.onClickEventExit();
			return;
		}

		if (LoginManager2.isLoggedIn()) {
			activity.abetOprate();
		} else {
			LoginPageManager.getInstance().showLoginPage();
			// Set only on the login path, so the page knows to reload after login.
			activity.isNeedRefresh = true;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
