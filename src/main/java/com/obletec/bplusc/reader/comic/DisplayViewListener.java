/*
 * Forwards display-view events to the reader. A page mode change goes to
 * ComicReader.onAutoPlayModeChecked with the chosen action, and closing the display hides the
 * tools bar's pop view.
 */
package com.obletec.bplusc.reader.comic;

import com.obletec.bplusc.reader.DisplayView;
import com.obletec.config.action.ReaderAction;

final class DisplayViewListener implements DisplayView.DisplayCallback {

	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	DisplayViewListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onPageModeChanged(ReaderAction value) {
		ComicReader.onAutoPlayModeChecked(reader, value);
	}

	@Override
	public void onDisplayClosed() {
		reader.toolsBar.hidePopView();
	}
}
