/*
 * Runnable that shows a long toast over the main bookshelf activity, saying the file for a
 * download could not be created.
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

final class CreateFileFailedToast implements Runnable {
	final HttpDownloadQueue task;

	CreateFileFailedToast(HttpDownloadQueue task) {
		this.task = task;
	}

	@Override
    public void run() {
		// The message text is resolved through the application context, while
		// LocalMainActivity.getInstance() is the context the toast is shown on.
		ToastUtil.showToastWithDuration(
				LocalMainActivity.getInstance(), 
				AppConfig.getAppContext().getString(R.string.create_file_for_download_failed),
                Toast.LENGTH_LONG);
	}
}
