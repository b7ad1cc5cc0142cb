package com.obletec.bplusc.reader.comic;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.obletec.network.monitor.NetworkManager;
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
		this.reader.startTrackOnEvent("comi_endDia_nexChap", "");
		if (this.reader.currentChapter.getNextFeeType().equals("0")) {
			if (NetworkManager.NetworkMonitor.getInstance().isConnected()) {
				this.reader.goToNextChapter();
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				ComicReader.exitReader(this.reader);
			}
		} else {
			if (NetworkManager.NetworkMonitor.getInstance().isConnected()) {
				LoginManager.requireLogin(this.reader.context, this.reader.nextChapterTask);
			} else {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
				ComicReader.exitReader(this.reader);
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
