/*
 * One-shot layout listener that sets up the brightness bar at the first global layout, then
 * removes itself so later layouts do not repeat it.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.ViewTreeObserver;

final class
ReaderGlobalLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
final ComicReaderWebp		reader;

ReaderGlobalLayoutListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}
@SuppressWarnings ( "deprecation" )
@Override
public void onGlobalLayout () {
	reader.initBrightnessBar();
	reader.rootLayout
			.getViewTreeObserver().removeGlobalOnLayoutListener( this );
}
}
