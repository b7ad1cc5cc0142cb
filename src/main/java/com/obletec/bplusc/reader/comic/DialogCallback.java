/*
 * When the timeout dialog closes, clears reader.isShowingDialog before calling continueReading, so
 * reading resumes with the flag already false.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.uilib.dialog.TimeoutDialogManager;

final class DialogCallback implements TimeoutDialogManager.ShowListener {

	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	DialogCallback(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onDismiss() {
		reader.isShowingDialog =false;
		reader.continueReading();
	}
	
}
