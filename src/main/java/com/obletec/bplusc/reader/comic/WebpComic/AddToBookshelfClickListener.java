/*
 * Handles a tap on the reader's add-to-bookshelf menu item by sending an analytics event, closing
 * the tool bar pop-up and then calling the reader's addToBookshelf.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
AddToBookshelfClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

AddToBookshelfClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	PerformanceTracker.trackEvent(
			reader.context,
			"comic_reader_menu_add_bookshelf" );
	reader.toolsBar
			.hidePopView();

	// No network check is made here, unlike the bookmark, detail and share taps.
	reader.addToBookshelf();
	NBSEventTraceEngine.onClickEventExit();
}

}
