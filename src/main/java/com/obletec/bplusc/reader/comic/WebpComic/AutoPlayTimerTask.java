/*
 * Timer task whose run only posts an AutoPlayTickRunnable to the reader's static handler, so the
 * tool-bar work runs on that handler's looper thread and not on the Timer thread.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import java.util.TimerTask;

final class AutoPlayTimerTask extends TimerTask {
final ComicReaderWebp		reader;

AutoPlayTimerTask ( ComicReaderWebp reader ) {
	this.reader = reader;
}
@Override
public void run() {
    ComicReaderWebp.mainHandler.post( new AutoPlayTickRunnable ( this ) );
}
};
