package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.network.monitor.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class OpenReaderTask extends LoginCallback {
	final ComicReader reader;

	OpenReaderTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void execute() {
		if (!NetworkManager.NetworkMonitor.getInstance().isConnected()) {
			ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
			this.reader.showProgressDialog();
			ComicReader.continueAfterLogin(this.reader);
		}
	}
}
