/*
 * Runnable posted to the main looper after an APK delete succeeds; it shows the delete-success
 * string as a toast using the app context.
 */
package com.obletec.network.presenter.download;

import com.obletec.network.R;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;

final class DeleteSuccessTask implements Runnable {
	
	final ApkDownloadPresenter outer;

	DeleteSuccessTask(ApkDownloadPresenter outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
			ToastUtil.showToast(AppConfig.getContext(),
					AppConfig.getContext().getString(
							R.string.download_apk_delete_success));
	}
}
