/*
 * Opens the reader at a tapped book note by sending the note's content id, chapter id and start
 * position to the reader activity in an Intent. Taps are ignored when the reader is not alive or
 * either id is null or empty. Offline, the jump goes ahead only if BookReader says the chapter
 * position is readable; otherwise a toast asks for a connection.
 */
package com.obletec.reader.ui.chapterlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.common.booknote.BookNote;
import com.obletec.reader.BookReader;
import com.obletec.reader.R;
import com.obletec.utils.ToastUtil;
import com.obletec.reader.ui.ReaderCallback;
import com.obletec.utils.sms.NetworkManager;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BookNoteItemClickListener implements AdapterView.OnItemClickListener {
	final ChapterListViewBook owner;

	BookNoteItemClickListener(ChapterListViewBook owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if (owner.context != null && owner.context instanceof BookReader && !((BookReader) owner.context).isAlive()){
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		BookNote bookNode = (BookNote) owner.booknoteAdapter.getItem(position);
		
		String contentId = bookNode.getContentId();
		String chapterId = bookNode.getChapterId();
		int chapterPosition = bookNode.getStartPosition();
		// Both ids are needed to find the chapter; the trace is closed before each early return.
		if(contentId == null || contentId.length() == 0 || chapterId == null || chapterId.length() == 0) {
			NBSEventTraceEngine.onItemClickExit();
			return;
		}
		
		if (!NetworkManager.getInstance().isConnected()
				&& !BookReader.getInstance().canReadChapter(chapterId, chapterPosition)) {
			ToastUtil.showToast(owner.context, owner.context.getString(R.string.booknote_connect_wifi));
			NBSEventTraceEngine.onItemClickExit();
			return;
		} else {
						
			// Block id -1 and the note's start position as chapter number; isFromBookMarkList
			// marks the source. onPrimaryAction runs before handleIntent, and the context must
			// implement ReaderCallback.
			Intent intent = new Intent();
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("BLOCK_ID_TAG", "-1");
			intent.putExtra("CHAPTER_NUM_TAG", chapterPosition);
			intent.putExtra("AUTHOR_NAME_TAG", owner.authorName);
			intent.putExtra("BIG_LOGO_TAG", owner.bigLogoUrl);
			intent.putExtra("isFromBookMarkList", true);

			((ReaderCallback)owner.context).onPrimaryAction();
			((ReaderCallback)owner.context).handleIntent(intent);
		}
		
		NBSEventTraceEngine.onItemClickExit();
	}
}
