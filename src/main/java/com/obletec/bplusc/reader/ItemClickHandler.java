/*
 * Starts reading when a row in a ChapterListLayoutCommon chapter list is tapped. For item types 1
 * and 3, the row's text goes into owner.chapterId and its identifier into owner.extraInfo before
 * owner.startReader runs. A null list, a position past its end, or any other item type breaks out
 * of the labeled block.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 章节列表的点击入口
 */
@NBSInstrumented
final class ItemClickHandler implements AdapterView.OnItemClickListener {
    final ChapterListLayoutCommon owner;

    ItemClickHandler(ChapterListLayoutCommon dcolumnlayout)
    {
        owner = dcolumnlayout;
    }

    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        NBSEventTraceEngine.onItemClickEnter(view, i, this);
        // Breaking out of this labeled block still reaches the trace exit call below, so it runs
        // on every path.
        check:
        {
            if(owner.chapterItems == null || owner.chapterItems.size() <= i)
                break check;
            BaseItem menuitem = (BaseItem)owner.chapterItems.get(i);
            switch(menuitem.getItemType())
            {
            default:
                break check;

            case 1: // '\001'
            case 3: // '\003'
                owner.chapterId = ((BaseItem)owner.chapterItems.get((int)l)).getText();
                owner.extraInfo = ((BaseItem)owner.chapterItems.get((int)l)).getIdentifier();
                owner.startReader();
                break;
            }
        }
    	NBSEventTraceEngine.onItemClickExit();
    }
}
