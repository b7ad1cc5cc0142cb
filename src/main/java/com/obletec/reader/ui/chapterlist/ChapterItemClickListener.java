/*
 * Handles taps on chapter list rows by reading the ChapterItemHolder stored as the row's tag and
 * acting on the bound item's type. Types 1 and 3 open that chapter by sending the reader activity
 * an Intent with the layout's book id, author and name, then calling onPrimaryAction; types 4 and
 * 5 confirm or cancel through the layout's pageListener. Taps are ignored when the reader is not
 * alive, the tag is not a holder or the holder has no item.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Intent;
import android.view.View;

import com.obletec.reader.BookReader;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.utils.model.ChapterItemBase;
import com.obletec.utils.model.DetailItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterItemClickListener implements View.OnClickListener {
	final ChapterListLayout layout;

	ChapterItemClickListener(ChapterListLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		if ((layout.context != null && layout.context instanceof BookReader && !((BookReader) layout.context).isAlive())) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		Object tag = v.getTag();
		// A null or non-holder tag ends the click with the trace closed.
		if (tag == null || !(tag instanceof ChapterItemHolder)) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		ChapterItemHolder holder = (ChapterItemHolder) tag;
		ChapterItemBase base = holder.item;
		if(base  == null) {
			NBSEventTraceEngine.onClickEventExit();
			return;
		}
		String contentId = layout.bookId;
		Intent intent = new Intent();
		// Types other than 1, 3, 4 and 5 do nothing.
		switch(base.getType()) {
			case 1: {
				// Type 1 items keep the chapter id in the DetailItem's text, type 3 in
				// getChapterId; both need a non-empty book and chapter id.
				String chapterId = ((DetailItem)base).getText();
				if(contentId == null || contentId.length() == 0 || chapterId == null || chapterId.length() == 0) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
												
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("CHAPTER_ID_TAG", chapterId);
				intent.putExtra("BLOCK_ID_TAG", "-1");
				// Chapter number 0 and block id -1 go with every chapter-list jump;
				// isFromChaterList marks the source.
				intent.putExtra("CHAPTER_NUM_TAG", 0);
				intent.putExtra("AUTHOR_NAME_TAG", layout.authorName);
				intent.putExtra("BIG_LOGO_TAG", layout.bookName);
				intent.putExtra("isFromChaterList", true);
				((ReaderCallback)layout.context).handleIntent(intent);
				((ReaderCallback)layout.context).onPrimaryAction();
				
				break;
			}
			case 3: {
				contentId = layout.bookId;
				String chapterId = base.getChapterId();
				
				if(contentId == null || contentId.length() == 0 || chapterId == null || chapterId.length() == 0) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}
					
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("CHAPTER_ID_TAG", chapterId);
				intent.putExtra("BLOCK_ID_TAG", "-1");
				intent.putExtra("CHAPTER_NUM_TAG", 0);
				intent.putExtra("AUTHOR_NAME_TAG", layout.authorName);
				intent.putExtra("BIG_LOGO_TAG", layout.bookName);
				intent.putExtra("isFromChaterList", true); 
				((ReaderCallback)layout.context).handleIntent(intent);
				((ReaderCallback)layout.context).onPrimaryAction();
				
				break;
			}
			case 4: {
				if(layout.pageListener != null) {
					layout.pageListener.onConfirm();
				}
				break;
			}
			case 5: {
				if(layout.pageListener != null) {
					layout.pageListener.onCancel();
				}
				break;
			}
		}
		NBSEventTraceEngine.onClickEventExit();	
	}
}
