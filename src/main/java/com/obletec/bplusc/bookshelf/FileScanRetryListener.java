/*
 * Touch handler for the scan button that shows the pressed state while the button is held. On
 * release it either starts the activity's retry scan on a new thread or, when external storage is
 * not mounted, logs the failure and shows a toast.
 */
package com.obletec.bplusc.bookshelf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.obletec.utils.ReturnCodes;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.storage.StorageManager;
import com.obletec.utils.track.CMTrackLog;
import com.obletec.web.R;

/**
 * 扫描按钮触摸响应
 */
final class FileScanRetryListener implements View.OnTouchListener {

	final LocalFileActivity activity;

	FileScanRetryListener(final LocalFileActivity param) {
		activity = param;
	}

	/**
	 * 按钮触摸响应，按下时显示点击效果，抬起时开始扫描
	 */
	@Override
	public final boolean onTouch(final android.view.View view,
			final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.scanButton.setPressed(true);
		} else if (MotionEvent.ACTION_UP == event.getAction()) {
			activity.scanButton.setPressed(false);
			if (StorageManager.isExternalStorageMounted()) {
				// The scan mode is set on the UI thread before the worker thread starts, and the
				// scan itself runs off the UI thread.
				activity.scanController.setScanMode(4);

				Thread thread = new Thread(activity.retryScanRunnable);
				thread.start();
			} else {
				String description;
				description = ReturnCodes.code12 + (ReturnCodes.rangeStart2 + 2) ;
				CMTrackLog.getInstance().logMessage(description,
						"sdcard is not accessable!");
				ToastUtil.showToastWithDuration(activity.context,
						activity.getString(R.string.toast_no_sdcard),
						Toast.LENGTH_LONG);
			}
		}
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}
}
