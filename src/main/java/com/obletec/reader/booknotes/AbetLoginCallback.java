/*
 * Deferred task that, when executed, runs the like operation for the holder and item its
 * AbetClickListener captured.
 */
package com.obletec.reader.booknotes;

import com.obletec.reader.callback.ReaderTask;

final class AbetLoginCallback extends ReaderTask {

	final AbetClickListener parent;

	AbetLoginCallback(AbetClickListener l) {
		parent = l;
	}

	@Override
	public final void execute() {
		parent.adapter.abetOprate(parent.holder, parent.item);
	}

}
