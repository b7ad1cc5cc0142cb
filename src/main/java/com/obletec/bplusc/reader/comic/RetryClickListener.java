/*
 * Retry button handler. Reload runs when the network is connected, or when isOnLine is false even
 * with no connection. Only an online reader with no network gets the network toast instead.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class RetryClickListener implements View.OnClickListener {
	final ComicReader reader;

	RetryClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if (NetworkManager.getInstance().isConnected() || !ComicReader.isOnLine) {
			this.reader.reload();
		} else {
			ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
