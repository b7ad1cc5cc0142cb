package com.obletec.bplusc.reader.comic;

import java.util.TimerTask;

final class ComicHideTimerTask extends TimerTask {
	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	/**
	 * 计时器对象
	 */
	ComicHideTimerTask(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public final void run() {
		// Does no UI work on the Timer thread; hiding is posted to ComicReader.mainHandler.
		ComicReader.mainHandler.post(new HideDialogRunnable(this));
	}
}
