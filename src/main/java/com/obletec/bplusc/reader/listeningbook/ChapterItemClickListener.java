/*
 * Handles a tap on a row of the block's chapter list. It logs an analytics event, then acts on the
 * tapped item's type. A type 3 item becomes the block's current chapter and opens the listening
 * book. A type 4 item calls the block listener's onChanged, but only when a listener is set.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.model.BaseItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/** 处理章节的选择 */
@NBSInstrumented
final class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final ListeningChapterListWithOneIconTextBlock block;

    ChapterItemClickListener(ListeningChapterListWithOneIconTextBlock listeningchapterlistwithoneicontextblock) {
        block = listeningchapterlistwithoneicontextblock;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      NBSEventTraceEngine.onItemClickEnter(view, position, this);
        PerformanceTracker.trackEvent(block.context, "listening_book_select_chapter");
        BaseItem baseitem = (BaseItem) block.items.get(position);
        // Null items and items of any other type are ignored.
        if (baseitem != null && baseitem.getType() == 3) {
            // The name and id are written onto the shared block before openListeningBook is
            // called, so they are already set when it runs.
            block.chapterName = baseitem.getText();
            block.chapterId = baseitem.getIdentifier();
            block.openListeningBook();
        } else if (baseitem != null && baseitem.getType() == 4 &&
            block.listener != null) {
            // The "more chapters" row asks the list for its next page.
            block.listener.onChanged();
        }
      NBSEventTraceEngine.onItemClickExit();
    }
}
