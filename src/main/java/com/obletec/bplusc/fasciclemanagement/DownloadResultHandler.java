/*
 * Handles download results posted to FascicleView.messageHandler. It closes a showing progress
 * dialog and counts failed results. While a batch started by StartAllTask is pending, it shows the
 * have_unorder_book toast after a failure.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.utils.ToastUtil;
import com.renvilia.reader.ui.R;

/**
 * 章节下载消息处理
 */
final class DownloadResultHandler extends Handler {
	
	final FascicleView fascicleView;

	DownloadResultHandler(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 20:
			// 如果正在添加，则取消对话框
			if (fascicleView.progressDialog != null && fascicleView.progressDialog.isShowing()) {
				fascicleView.progressDialog.dismiss();
			}
			Bundle bundle = message.getData();
			boolean result = bundle.getBoolean("success");
			if (!result) {
				// StartAllTask resets failCount to 0 at each start-all, so it counts failures of
				// the current batch.
				fascicleView.failCount++;
			}

			if (fascicleView.pendingBatch) {
				if (fascicleView.failCount > 0) {
					ToastUtil.showToast(fascicleView.context, fascicleView.getResources().getString(
							R.string.have_unorder_book));
					// Clearing pendingBatch limits the toast to one per batch, even when more
					// failures arrive later.
					fascicleView.pendingBatch = false;
				}
			}
			break;
		default:
			break;
		}
	}
}
