/*
 * On a chapter checkbox click, builds a ChapterDownloadParams from the chapter at the checkbox's
 * tagged position and the layout's book fields. It records the check in the layout's
 * checkedPositions and adds the params to, or removes them from, the layout's callback. A position
 * at or past the end of the chapter list is ignored.
 */
package com.obletec.bplusc.reader.listeningbook.download;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.bplusc.reader.ChapterDownloadParams;
import com.obletec.bplusc.reader.ReadingItemList;
import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterCheckListener implements View.OnClickListener {
	final ListeningChapterListLayout layout;

	ChapterCheckListener(ListeningChapterListLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		boolean isChecked = ((CheckBox) v).isChecked();
		int position = (Integer) v.getTag();
		if (position < layout.chapterItems.size()) {
			BaseItem item = (BaseItem) layout.chapterItems.get(position);
			// A new params object is built on every click, for unchecking as well as checking.
			ChapterDownloadParams params = new ChapterDownloadParams();
			params.subtitle = item.getLabel();
			params.setStatusReady();
			params.resetPaid();
			params.setStartRange(layout.sourceId);
			params.setStartPage(layout.coverUrl);
			params.chapterTitle = item.getText();
			params.setTitle(item.getIdentifier());
			params.setOrderId(layout.author);
			if (isChecked) {
				layout.checkedPositions.put(position, isChecked);
			} else {
				layout.checkedPositions.delete(position);
			}
			// The item's level becomes the end page, with "1" used when its text is empty or
			// "null"; for example, level 3 gives end page "3".
			layout.extraInfo = String.valueOf(item.getLevel());
			if (layout.extraInfo == null || "".equals(layout.extraInfo)
					|| "null".equalsIgnoreCase(layout.extraInfo)) {
				params.setEndPage("1");
			} else {
				params.setEndPage(layout.extraInfo);
			}
			params.setBookId(layout.bookId);
			params.setChapterId(layout.bookName);
			params.setExtraInfo("");
			params.setMode(ReadingItemList.ListMode.DEFAULT);
			if (isChecked) {
				layout.callback.add(params);
			} else {
				layout.callback.remove(params);
			}
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}
