/*
 * A login callback that starts reading. execute clears isLoggingIn and reinitializes the reader
 * state. In offline mode it then opens the local content; online, it requests content info while
 * isLoggingIn is still false, then requests online reading. Cancel exits the reader, and so does a
 * failure, after recording label 9009 in online mode; both happen only while
 * ComicReader.getInstance() is non-null.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.login.LoginCallback;
import com.obletec.utils.analytics.PerformanceTracker;

final class LoginFlowTask extends LoginCallback {

	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	LoginFlowTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void execute() {
		reader.isLoggingIn = false;
		reader.initReaderState();
		if (ComicReader.isOnLine
				&& !reader.isLoggingIn) {
			reader.requestContentInfo();
		}
		if (!ComicReader.isOnLine) {
			reader.initLocalReading();
			reader.openLocalContent(reader.localBookInfo);
			reader.showContent();
		} else {
			reader.requestOnlineReading();
		}
	}

	@Override
	public void onCancel() {
		if (ComicReader.getInstance() != null) {
			reader.exitReader();
		}
	}

	@Override
	public void onLoginFail(String retInfo) {
		super.onLoginFail(retInfo);
		if (ComicReader.getInstance() != null) {
			if(ComicReader.isOnLine) {
				PerformanceTracker.trackEventWithLabel(reader.context,
						"successRate_comic_online", "9009");
			}
			reader.exitReader();
		}
	}
}
