/*
 * Login task that, when connected, shows the wait dialog and then continues the reader's
 * post-login flow. When offline, it shows only the network toast and starts nothing.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class OpenReaderTask extends LoginCallback {
	final ComicReader reader;

	OpenReaderTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void execute() {
		if (!NetworkManager.getInstance().isConnected()) {
			ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
			this.reader.showWaitDialog();
			ComicReader.continueAfterLogin(this.reader);
		}
	}
}
