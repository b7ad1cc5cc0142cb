/*
 * A click listener for XListView that only records the click's enter and exit with the trace
 * engine; it performs no other action and does not touch the stored list view.
 */
package com.obletec.reader.ui.chapterlist;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class XListViewClickListener implements View.OnClickListener
{
    /**
     * ListView的引用
     */
    final private XListView listView;

    XListViewClickListener(XListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        NBSEventTraceEngine.onClickEventExit();
    }
}
