/*
 * Handles a tap on a bookmark row by passing the tapped BookMark from the owner's bookmark adapter
 * to handleBookmarkSelect, unless the reader activity is no longer alive. Each exit path closes
 * the trace opened at entry.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.common.bookmark.BookMark;
import com.obletec.reader.BookReader;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookMarkItemClickListener implements AdapterView.OnItemClickListener {
	final ChapterListViewBook owner;

	BookMarkItemClickListener(ChapterListViewBook owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (owner.context != null && owner.context instanceof BookReader && !((BookReader) owner.context).isAlive()){
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
			
		// Exceptions and errors from the lookup, cast or handler are printed, not rethrown.
		try {
			owner.handleBookmarkSelect((BookMark) owner.bookmarkAdapter.getItem(position));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
    		e.printStackTrace();
    	}
		NBSEventTraceEngine.onItemClickExit();
	}
}
