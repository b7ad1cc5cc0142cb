/*
 * Handles the close-auto-play tap. When the display view's auto-play button state is false, it
 * clears the reader's autoPlaying flag, sets the button state to false and stops auto-play. When
 * the state is true, the tap passes only through the instrumentation calls.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
CloseAutoPlayClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

CloseAutoPlayClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	new StringBuilder("mCloseAutoPlayListener mDisplayView.getAutoPlayButtonState() = ").append(reader.displayView.autoPlayButtonState);
	// While autoPlayButtonState is true, this tap changes nothing.
	if ( !reader.displayView.autoPlayButtonState ) {

		reader.autoPlaying = false;

		reader.displayView.setAutoPlayButtonState( false );
		reader.stopAutoPlay();
	}
	NBSEventTraceEngine.onClickEventExit();
}
}
