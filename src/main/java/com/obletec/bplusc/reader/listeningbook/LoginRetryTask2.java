/*
 * Login callback handed to LoginManager.requireLogin by PlayerServiceCallback.reportEventFor; when
 * execute runs it repeats the chapter-info request for the stored book and chapter id on the
 * shared controller, and a cancelled login does nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.listenbook.BookInfo;

final class LoginRetryTask2 extends LoginCallback {
	final BookInfo track;

	final String chapterId;

	final PlayerServiceCallback owner;

	LoginRetryTask2(PlayerServiceCallback playerservicecallback,
			BookInfo bookinfo, String s) {
		owner = playerservicecallback;
		track = bookinfo;
		chapterId = s;
	}

	@Override
	public final void execute() {
		ListeningBookController.getInstance().requestChapterInfo(track,
				chapterId);
	}

	@Override
	public final void onCancel() {
	}
}
