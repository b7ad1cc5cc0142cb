/*
 * On any message, reports the item count to the selection listener, redraws the rows and clears
 * every check. All of this happens only when a listener is set.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final ChapterListAdapter adapter;

	RefreshHandler(ChapterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (adapter.selectionListener != null) {
			adapter.selectionListener.onDataChanged(adapter.items.size());
			adapter.notifyDataSetChanged();
			adapter.checkedStates.clear();
		}
	}
}
