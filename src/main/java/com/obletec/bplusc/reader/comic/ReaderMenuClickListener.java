package com.obletec.bplusc.reader.comic;

import android.view.View;

import com.obletec.bplusc.reader.comic.dialog.ComicHelpDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReaderMenuClickListener implements View.OnClickListener {

	/**
	 * 外部类引用
	 */
	final ComicReader reader;

	ReaderMenuClickListener(ComicReader reader) {
		this.reader = reader;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A fresh dialog replaces reader.helpDialog on each click, so later dismiss calls act on
		// this one.
		reader.helpDialog = new ComicHelpDialog(reader.context,
				reader.helpClickListener, 4);
		reader.helpDialog.show();
		NBSEventTraceEngine.onClickEventExit();
	}

}
