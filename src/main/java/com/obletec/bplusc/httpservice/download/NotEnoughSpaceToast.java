/*
 * Runnable that shows a long toast over the main bookshelf activity, saying there is not enough
 * space for a download.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class NotEnoughSpaceToast implements Runnable {
	final HttpDownloadQueue task;

	NotEnoughSpaceToast(HttpDownloadQueue task) {
		this.task = task;
	}

	@Override
    public void run() {
		// The text comes from the com.obletec.web resources and is resolved through the
		// application context.
		ToastUtil.showToastWithDuration(
				LocalMainActivity.getInstance(), 
				AppConfig.getAppContext().getString(R.string.download_notenough_space),
                Toast.LENGTH_LONG);
	}
}
