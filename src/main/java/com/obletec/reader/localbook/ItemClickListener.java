/*
 * Item click handler for the chapter list view that looks up the clicked chapter and passes it to
 * the block's select listener, inside the trace engine's enter and exit calls.
 */
package com.obletec.reader.localbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.reader.parser.Chapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Forwards the clicked chapter to the block's listener.
 */
@NBSInstrumented
final class ItemClickListener implements AdapterView.OnItemClickListener 
{
	final LocalBookChapterListBlock block;

	ItemClickListener(LocalBookChapterListBlock localBookChapterList) 
	{
		block = localBookChapterList;
	}


	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) 
	{
		NBSEventTraceEngine.onItemClickEnter(v, position, this);
		// The position indexes the block's current list directly, matching the rows because the
		// adapter binds from that same list.
		Chapter mach = block.chapters.get(position);
		if (null != block.chapterSelectListener) 
		{
			block.chapterSelectListener.onChapterSelected(mach);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
}
