/*
 * Touch handler for the scan button that shows the pressed state while the button is held. On
 * release it starts the activity's initial scan on a background thread, or logs and shows a toast
 * when external storage is not mounted. It differs from the retry handler only in the scan mode
 * and the runnable it starts.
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
final class FileScanStartListener implements View.OnTouchListener {

	/**
	 * 所属的{@link LocalFileActivity}
	 */
	final LocalFileActivity activity;

	/**
	 * 构造函数，传入{@link LocalFileActivity}
	 * 
	 * @param param
	 *            {@link LocalFileActivity}实例
	 */
	FileScanStartListener(final LocalFileActivity param) {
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
				// The mode is stored on the controller before the thread starts, so it is in place
				// when the runnable begins.
				activity.scanController.setScanMode(3);

				Thread thread = new Thread(activity.startScanRunnable);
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
		// Returning false does not consume the event, so the view's own touch handling still runs
		// after this listener.
		return false;
	}
}
