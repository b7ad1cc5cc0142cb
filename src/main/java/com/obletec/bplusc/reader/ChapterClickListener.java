/*
 * Handles taps on chapter checkboxes in the comic chapter list. The checkbox's Integer tag indexes
 * owner.chapters, and that chapter plus the owner's book fields (author, logo, content type, id,
 * name) are packed into a new ChapterDownloadParams. The checked position is kept in
 * owner.chapterFlags, and the params go to owner.chapterListCallback as a checked or unchecked
 * event. The trace enter and exit calls surround every path, including the out-of-range return.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.CheckBox;

import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterClickListener
  implements android.view.View.OnClickListener
{
    final ChapterListLayoutForComicReader owner;

    ChapterClickListener(ChapterListLayoutForComicReader chapterlistlayoutforcomicreader)
    {
        owner = chapterlistlayoutforcomicreader;
    }

    public final void onClick(View view)
    {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        boolean checked = ((CheckBox)view).isChecked();
        // The tag must be an Integer position; positions at or past the end of chapters return
        // without touching any state.
        int checkboxTag = ((Integer)((CheckBox)view).getTag()).intValue();
        if(checkboxTag >= owner.chapters.size()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        BaseItem chapterItem = (BaseItem)owner.chapters.get(checkboxTag);
        ChapterDownloadParams params = new ChapterDownloadParams();
        params.subtitle = chapterItem.getLabel();
        params.setStatusReady();
        params.resetPaid();
        params.setStartRange(owner.authorName);
        params.setStartPage(owner.bigLogo);
        params.chapterTitle = chapterItem.getText();
        params.setExtraInfo(chapterItem.getIdentifier());
        params.setOrderId(owner.contentType);
        // chapterFlags stores only checked positions; unchecking removes the key.
        if(checked)
            owner.chapterFlags.put(checkboxTag, checked);
        else
            owner.chapterFlags.delete(checkboxTag);
        // chargeMode on the owner is overwritten with this chapter's level. An empty or "null"
        // string form falls back to "1" for the end page.
        owner.chargeMode = String.valueOf(chapterItem.getLevel());
        if(owner.chargeMode != null && !"".equals(owner.chargeMode) && !"null".equalsIgnoreCase(owner.chargeMode))
            params.setEndPage(owner.chargeMode);
        else
            params.setEndPage("1");
        params.setBookId(owner.contentId);
        params.setTitle(owner.bookName);
        params.setChapterId("");
        params.setMode(ReadingItemList.ListMode.DEFAULT);
        if(checked)
            owner.chapterListCallback.onChapterChecked(params);
        else
            owner.chapterListCallback.onChapterUnchecked(params);
        NBSEventTraceEngine.onClickEventExit();
    }
}
