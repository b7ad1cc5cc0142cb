/*
 * Runnable that shows a long DRM error toast for a download over the main bookshelf activity,
 * unless the queue's download data has drmType "2".
 */
package com.obletec.bplusc.httpservice.download;

import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class DrmErrorToast implements Runnable {
	final HttpDownloadQueue task;

	DrmErrorToast(HttpDownloadQueue task) {
		this.task = task;
	}

	@Override
    public void run() {
		try {
			// Any exception, such as a null drmType or null download data, is swallowed, and in
			// that case no toast appears.
			if(!task.downloadData.drmType.equals("2")){
				ToastUtil.showToastWithDuration(
						LocalMainActivity.getInstance(), 
						AppConfig.getAppContext().getString(R.string.get_drm_error_when_download),
		                Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			//异常不处理
		}
	}
}
