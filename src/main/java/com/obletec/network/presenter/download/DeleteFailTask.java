/*
 * Runnable posted to the main looper after an APK delete fails; it shows the delete-failed string
 * through two ToastUtil calls, one by resource id and one with the app context.
 */
package com.obletec.network.presenter.download;

import android.widget.Toast;

import com.obletec.network.R;
import com.obletec.utils.AppConfig;
import com.obletec.utils.ToastUtil;

final class DeleteFailTask  implements Runnable {
	final ApkDownloadPresenter outer;

	DeleteFailTask(ApkDownloadPresenter outer) {
		this.outer = outer;
	}

	@Override
	public final void run() {
			ToastUtil.showAppToastResource(R.string.download_apk_delete_fail,
					Toast.LENGTH_SHORT);
			ToastUtil.showToast(AppConfig.getContext(), AppConfig.getContext()
					.getString(R.string.download_apk_delete_fail));
	}
}
