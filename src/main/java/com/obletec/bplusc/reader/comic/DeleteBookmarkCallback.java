/*
 * Handles the reply to a bookmark delete request. The progress dialog is closed first, whatever
 * the outcome, and the id is then read as a numeric status.
 */
package com.obletec.bplusc.reader.comic;

import android.os.Bundle;
import android.widget.Toast;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.common.bookmark.BookMark;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

final class DeleteBookmarkCallback extends RequestCallback {
	final ComicReader reader;

	DeleteBookmarkCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void onSuccess(final int what, final String id, final Object success, final Bundle bundle) {
		if (this.reader.destroyed) {
			return;
		}
		this.reader.dismissProgressDialog();
		// A status of 0 is success. Any other status falls through to the toast below, which shows
		// the message AppConfig finds under that id.
		switch (StringUtils2.parseInt(id)) {
			case 0:
				ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.comic_download_manager_delete_successful), Toast.LENGTH_SHORT);
				this.reader.chapterGridView.loadRecentlyRead();
				// The deleted bookmark comes from the request bundle under the key bookMark. If
				// that key is absent, the removal receives null.
				BookMark book = (BookMark) bundle.getSerializable("bookMark");
				ComicReader.removeBookmarkFromList(this.reader, book);
				return;
		}
		ToastUtil.showAppToastWithDuration(AppConfig.getStringByName(id), Toast.LENGTH_SHORT);
	}
}
