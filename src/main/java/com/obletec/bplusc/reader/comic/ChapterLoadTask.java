/*
 * Runs as a login callback and chooses how chapter content is loaded. It stops at once if the
 * reader is destroyed. It shows a toast when offline or when contentInfo is null. While the
 * chapter panel is open, it reloads the content in place. In every other case it sends a fresh
 * chapter content request.
 */
package com.obletec.bplusc.reader.comic;

import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class ChapterLoadTask extends LoginCallback {
	final ComicReader reader;

	ChapterLoadTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void execute() {
		if (this.reader.destroyed) {
			return;
		}
		if (!NetworkManager.getInstance().isConnected()) {
			if (this.reader.comicView != null) {
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
			}
		} else if ((this.reader.contentInfo == null)) {
			if (this.reader.comicView != null) {
				ToastUtil.showAppToastWithDuration(AppConfig.getStringByName(""), Toast.LENGTH_SHORT);
			}
		} else if (this.reader.readerMenu != null && this.reader.readerMenu.chapterPanel.isShowing()) {
			if (this.reader.comicView != null) {
				// The current page is read before refreshContent runs, so savedPage holds the
				// position in the content that is still on screen.
				this.reader.savedPage = this.reader.comicView.getCurrentPage();
			}
			this.reader.showWaitDialog();
			this.reader.refreshContent();
		} else {
			ComicReader.requestChapterContent(this.reader);
		}
	}
}
