/*
 * Handles taps on chapter checkboxes in a ChapterListLayoutCommon. The checkbox's Integer tag
 * indexes owner.chapterItems, and that chapter plus the owner's book-level fields are packed into
 * a new ChapterDownloadParams. The checked state is recorded in owner.checkedStates, and the
 * params are added to or removed from owner.selectListener. The trace enter and exit calls bracket
 * both the early return and the normal path.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ButtonClickHandler
  implements android.view.View.OnClickListener
{
	final ChapterListLayoutCommon owner;

    ButtonClickHandler(ChapterListLayoutCommon dcolumnlayout)
    {
        owner = dcolumnlayout;
    }

    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        boolean checked = ((CheckBox)view).isChecked();
        // The tag must be an Integer position; a position at or past the end of chapterItems
        // returns with nothing changed.
        int checkboxTag = ((Integer)((CheckBox)view).getTag()).intValue();
        if(checkboxTag >= owner.chapterItems.size()) {
            NBSEventTraceEngine.onClickEventExit();
			return;
        }
        BaseItem chapterItem = (BaseItem)owner.chapterItems.get(checkboxTag);
        ChapterDownloadParams params = new ChapterDownloadParams();
        params.subtitle = chapterItem.getLabel();
        params.setStatusReady();
        params.resetPaid();
        params.setStartRange(owner.authorName);
        params.setStartPage(owner.bigLogoUrl);
        params.chapterTitle = chapterItem.getText();
        params.setExtraInfo(chapterItem.getIdentifier());
        params.setOrderId(owner.bookType);
        // checkedStates holds only checked positions; unchecking deletes the key rather than
        // storing false.
        if(checked)
            owner.checkedStates.put(checkboxTag, checked);
        else
            owner.checkedStates.delete(checkboxTag);
        // The level's string form is stored on the owner as well. A value that turns into an empty
        // or "null" string falls back to an end page of "1".
        owner.sourceType = String.valueOf(chapterItem.getLevel());
        if(owner.sourceType != null && !"".equals(owner.sourceType) && !"null".equalsIgnoreCase(owner.sourceType))
            params.setEndPage(owner.sourceType);
        else
            params.setEndPage("1");
        params.setBookId(owner.contentId);
        params.setTitle(owner.bookName);
        params.setChapterId("");
        params.setMode(ReadingItemList.ListMode.DEFAULT);
        if(checked)
            owner.selectListener.add(params);
        else
            owner.selectListener.remove(params);
        NBSEventTraceEngine.onClickEventExit();
    }
}
