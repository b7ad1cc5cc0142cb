/*
 * Previous-chapter click handler, built like NextChapterClickListener. A summary of "0" opens the
 * previous chapter directly when online; any other summary goes through LoginManager with
 * previousChapterLoginCallback. When offline, both paths show the network toast and exit the
 * reader.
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
final class PreviousChapterClickListener implements View.OnClickListener {
	final ComicReader reader;

	PreviousChapterClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The event is tracked before the network check, so offline clicks are counted too.
		this.reader.startTrackOnEvent("comi_endDia_preChap", "");
		// This branch tests getSummary, where the next-chapter handler tests getCategory.
		// chapterInfo and the summary must be non-null for equals to run.
		if (this.reader.chapterInfo.getSummary().equals("0")) {
			if (NetworkManager.getInstance().isConnected()) {
				ComicReader.openPreviousChapter(this.reader);
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				this.reader.exitReader();
			}
		} else {
			if (NetworkManager.getInstance().isConnected()) {
				LoginManager.requireLogin(this.reader.context, this.reader.previousChapterLoginCallback);
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				this.reader.exitReader();
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
