/*
 * Timeout dialog listener that clears timeoutDialogShowing before calling onTimeoutHandled, so the
 * flag already reads false inside that method.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import com.obletec.uilib.dialog.timeout.TimeoutChangeListener;

final class
	ReaderDialogCallback implements TimeoutChangeListener {

final ComicReaderWebp		reader;

ReaderDialogCallback ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onTimeoutChanged () {
	reader.timeoutDialogShowing = false;
	reader.onTimeoutHandled();
}

}
