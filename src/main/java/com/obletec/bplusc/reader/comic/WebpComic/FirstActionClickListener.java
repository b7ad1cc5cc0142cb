/*
 * Handles a tap on the first action button by calling the reader's exitReader between the
 * instrumentation enter and exit calls.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
FirstActionClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

FirstActionClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	reader.exitReader() ;
	NBSEventTraceEngine.onClickEventExit();
}

}
