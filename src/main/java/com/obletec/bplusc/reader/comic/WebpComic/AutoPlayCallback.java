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
	// The player asks whether the tool bars show: a tap or a scroll then hides them.
	return reader.fullScreen;
}

@Override
public final void reset () {
	reader.showMenu();
	reader.resetAutoHide();
}

@Override
public final void recycle () {
	reader.hideToolBar();
	reader.cancelAutoHide();
}

}
