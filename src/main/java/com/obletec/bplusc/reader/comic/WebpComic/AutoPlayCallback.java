package com.obletec.bplusc.reader.comic.WebpComic;

import com.mitemex.comicplayer.utils.Lifecycle;

final class
	AutoPlayCallback implements Lifecycle {
final ComicReaderWebp		reader;

AutoPlayCallback ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final boolean isReady () {
	return reader.timerExpired;
}

@Override
public final void reset () {
	reader.hideToolBar();
	reader.resetAutoHide();
}

@Override
public final void recycle () {
	reader.hideToolBar();
	reader.cancelAutoHide();
}

}
