package com.obletec.bplusc.upgrade;

import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * Runnable posted to the UI thread by DownloadProgressReceiver that shows a long not-enough-space
 * toast on the main activity, taking the text from the application context.
 */
final class NotEnoughSpaceToast implements Runnable {
	final DownloadProgressReceiver receiver;

	NotEnoughSpaceToast(DownloadProgressReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void run() {
		ToastUtil.showToastWithDuration(LocalMainActivity.getInstance(), AppConfig.getAppContext().getString(R.string.download_notenough_space), Toast.LENGTH_LONG);
	}
}
