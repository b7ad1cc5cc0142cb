/*
 * Click listener that opens the chapter list positioned on the activity's current chapter, then
 * reports a statistics event carrying that chapter's id.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.text.TextUtils;
import android.view.View;

import com.obletec.utils.analytics.StatisticsReporter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;

/**
 * 听书章节点击事件监听器，点击后统计
 */
@NBSInstrumented
final class ListeningChapterStatClickListener implements View.OnClickListener {
    
    final ListeningBookActivity activity;
    
    ListeningChapterStatClickListener(final ListeningBookActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View pView) {
        NBSEventTraceEngine.onClickEventEnter(pView, this);
        // The list opens before the check below, so it still opens when there is no current
        // chapter or its id is empty.
        activity.showChapterList(activity.currentChapter, null);
        
        // Only a non-null chapter with a non-empty id is reported, as a one-entry map under the
        // key chapterId with event number 1410003.
        if (activity.currentChapter != null && !TextUtils.isEmpty(activity.currentChapter.getChapterId())) {
            HashMap<String, String> map = new HashMap<String, String>(1);
            map.put("chapterId", activity.currentChapter.getChapterId());
            StatisticsReporter.reportEvent(1410003L, map);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    
}
