/*
 * Click handler for ListeningBookToolsView. Inside the NBS trace calls, it casts the view's tag to
 * ReaderAction and passes it to toolListener.onToolClick when a listener is set. A null tag is
 * passed as null, and a tag of another type throws ClassCastException.
 */
package com.obletec.listenbook;

import android.view.View;

import com.obletec.config.action.ReaderAction;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ToolsClickListener implements View.OnClickListener
{
    final ListeningBookToolsView toolsView;

    ToolsClickListener(ListeningBookToolsView toolsView)
    {
        this.toolsView = toolsView;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        if (toolsView.toolListener != null)
        {
            toolsView.toolListener.onToolClick((ReaderAction) v.getTag());
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
