/*
 * Login task that, when online, opens CommonWebPage at the URL PaperUtils.buildUrl builds from 7
 * and the reader's content id, with the bookstore icon as its right title icon. When offline, it
 * shows only the network toast.
 */
package com.obletec.bplusc.reader.comic;

import android.content.Intent;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.sms.NetworkManager;
import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class OpenBookstoreTask extends LoginCallback {
	final ComicReader reader;

	OpenBookstoreTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void execute() {
		if (!NetworkManager.getInstance().isConnected()) {
			ToastUtil.showAppToastWithDuration(this.reader.getString(R.string.network_error_hint), Toast.LENGTH_LONG);
		} else {
			Intent intent = new Intent(this.reader.context, CommonWebPage.class);
			intent.putExtra("URL", PaperUtils.buildUrl(7, this.reader.contentId));
			intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			this.reader.startActivity(intent);
		}
	}
}
