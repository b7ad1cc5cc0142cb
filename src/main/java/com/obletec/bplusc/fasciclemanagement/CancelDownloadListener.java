/*
 * Dismiss callback that tells the user a download was cancelled, using a toast whose text comes
 * from the view context's string resources.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.uilib.dialog.TimeoutDialogManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class CancelDownloadListener implements TimeoutDialogManager.ShowListener {
	
	final FascicleView fascicleView;

	CancelDownloadListener(FascicleView view) {
		fascicleView = view;
	}

	@Override
	public final void onDismiss() {
		// The view's context must already be set, because the toast and its text both come from
		// it.
		ToastUtil.showToast(fascicleView.context, fascicleView.context.getResources().getString(
				R.string.download_cancel));
	}
}
