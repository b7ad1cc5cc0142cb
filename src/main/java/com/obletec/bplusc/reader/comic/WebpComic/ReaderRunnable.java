/*
 * Runnable that, whenever run, calls the static ComicReaderWebp.runPendingAction.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

final class
	ReaderRunnable implements Runnable {
final ComicReaderWebp		reader;

ReaderRunnable ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void run () {
	ComicReaderWebp.runPendingAction() ;
}

};
