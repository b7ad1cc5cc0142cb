/*
 * Download-button handler for the file-lost dialog: after closing the dialog, it either refuses
 * with a toast when LoginManager2 forbids downloads, or resets the chapter's stored state and
 * starts a fresh download of it.
 */
package com.obletec.bplusc.fasciclemanagement;

import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginManager2;
import com.obletec.uilib.dialog.CommonReaderDialog;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.database.repository.model.DownloadItem;
import com.obletec.utils.DownloadTypes.DownloadState;
import com.obletec.web.R;

final class ConfirmDownloadListener implements CommonReaderDialog.DialogClickListener {

	final FascicleView fascicleView;
	final DownloadItem chapter;
	
	ConfirmDownloadListener(FascicleView view, DownloadItem downloadItem) {
		fascicleView = view;
		chapter = downloadItem;
	}

	@Override
	public final void onClick(CommonReaderDialog dialog) {
		dialog.dismiss();
		if (!LoginManager2.canDownload()) {
			ToastUtil.showToast(fascicleView.context, fascicleView.context.getResources().getString(
					R.string.can_not_download));
		} else {
			// Clearing isVisible and fileStatus and marking the chapter failed puts the record
			// back to a not-downloaded state; it is saved before the download starts, so the
			// database already matches.
			chapter.isVisible = false;
			chapter.fileStatus = 0;
			chapter.statusIndex = DownloadState.DOWNLOAD_FAIL.ordinal();
			fascicleView.dbManager.updateBook(chapter);
			DownloadContentController.getInstance(fascicleView.context);
			// The view's messageHandler is passed here, unlike FascicleView.onItemStart, which
			// passes null for the same call.
			DownloadContentController.startDownload(fascicleView.context, chapter, fascicleView.messageHandler, 1);
		}
	}
}
