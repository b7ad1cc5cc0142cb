/*
 * Turns taps on chapter-list rows into calls on the page's pageListener, reading the row's item
 * from the ChapterItemHolder stored as the view tag. The item type picks the call: 1 and 3 report
 * a pay type from the item's text, 4 confirms, 5 cancels, and any other type does nothing.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;

import com.obletec.utils.model.ChapterItemBase;
import com.obletec.utils.model.DetailItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ChapterListItemClickListener implements View.OnClickListener
{
    final private BookChapterListPage page;
    
    ChapterListItemClickListener(BookChapterListPage page)
    {
        this.page = page;
    }
    
    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // With no listener the method returns early, so it must close the trace itself.
        if (null == page.pageListener)
        {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }
        // Views without a ChapterItemHolder tag, or a holder with no item, are ignored.
        if (null != v.getTag() && v.getTag() instanceof ChapterItemHolder)
        {
            ChapterItemHolder holder = (ChapterItemHolder) v.getTag();
            ChapterItemBase base = holder.item;
            if (null != base)
            {
                switch (base.getType())
                {
                    case 1:
                    {
                        // Type 1 items are cast to DetailItem, so they must be built as that
                        // class.
                        DetailItem info = (DetailItem) base;
                        page.pageListener.onPayTypeSelected(info.getText());
                        break;
                    }
                    case 3:
                    {
                        page.pageListener.onPayTypeSelected(base.getText());
                        break;
                    }
                    case 4:
                    {
                        page.pageListener.onConfirm();
                        break;
                    }
                    case 5:
                    {
                        page.pageListener.onCancel();
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
