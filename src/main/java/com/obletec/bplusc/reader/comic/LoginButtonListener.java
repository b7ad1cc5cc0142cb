/*
 * Login button handler. When connected, it hides the tools bar's pop view and asks LoginManager to
 * require login, passing the reader's bookmark login callback. When offline, it shows the network
 * error toast.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class LoginButtonListener implements View.OnClickListener {
	final ComicReader reader;

	LoginButtonListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (NetworkManager.getInstance().isConnected()) {
			this.reader.toolsBar.hidePopView();
			LoginManager.requireLogin(this.reader.context, this.reader.bookmarkLoginCallback);
		} else {
			// The raw duration 1 is the value of Toast.LENGTH_LONG.
			ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), 1);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
