/*
 * Next-chapter click handler. A chapter whose category is "0" opens directly when online; any
 * other category first goes through LoginManager with nextChapterLoginCallback. When offline,
 * either path shows the network toast and exits the reader.
 */
package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class NextChapterClickListener implements View.OnClickListener {
	final ComicReader reader;

	NextChapterClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The event is tracked before the network check, so offline clicks are counted too.
		this.reader.startTrackOnEvent("comi_endDia_nexChap", "");
		// chapterInfo and its category must be non-null, because equals is called on the category.
		if (this.reader.chapterInfo.getCategory().equals("0")) {
			if (NetworkManager.getInstance().isConnected()) {
				this.reader.openNextChapter();
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				this.reader.exitReader();
			}
		} else {
			if (NetworkManager.getInstance().isConnected()) {
				LoginManager.requireLogin(this.reader.context, this.reader.nextChapterLoginCallback);
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				this.reader.exitReader();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
