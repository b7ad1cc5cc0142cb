/*
 * Opens the reader when a chapter row of item type 3 is tapped in the comic chapter list. The
 * row's identifier and text are copied into owner.chapterId and owner.chapterName before
 * owner.launchReader runs, so the launch sees the new selection. Taps on other item types only
 * pass through the trace calls.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterItemClickListener
  implements AdapterView.OnItemClickListener
{
    final ChapterListLayoutForComicReader owner;

    ChapterItemClickListener(ChapterListLayoutForComicReader chapterlistlayoutforcomicreader)
    {
        owner = chapterlistlayoutforcomicreader;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        if(((BaseItem)owner.chapters.get(i)).getItemType() == 3)
        {
            owner.chapterId = ((BaseItem)owner.chapters.get((int)l)).getIdentifier();
            owner.chapterName = ((BaseItem)owner.chapters.get((int)l)).getText();
            owner.launchReader();
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
