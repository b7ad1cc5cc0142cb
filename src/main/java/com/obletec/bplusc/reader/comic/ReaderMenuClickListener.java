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
		// A fresh dialog replaces reader.autoPlayDialog on each click, so later dismiss calls act on
		// this one.
		reader.autoPlayDialog = new ComicHelpDialog(reader.context,
				reader.guideClickListener, 4);
		reader.autoPlayDialog.show();
		NBSEventTraceEngine.onClickEventExit();
	}

}
