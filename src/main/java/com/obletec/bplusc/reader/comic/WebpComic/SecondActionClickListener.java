/*
 * Handles a tap on the second action button by calling exitReader inside the instrumentation
 * calls, the same path FirstActionClickListener takes, so both buttons leave the reader
 * identically.
 */
package com.obletec.bplusc.reader.comic.WebpComic;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class
	SecondActionClickListener implements View.OnClickListener {
final ComicReaderWebp		reader;

SecondActionClickListener ( ComicReaderWebp reader ) {
	this.reader = reader;
}

@Override
public final void onClick ( View v ) {
	NBSEventTraceEngine.onClickEventEnter(v, this);
	reader.exitReader() ;
	NBSEventTraceEngine.onClickEventExit();
}

}
