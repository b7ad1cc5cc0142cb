/*
 * Click handler that, between the NBS trace enter and exit calls, calls the fragment's
 * playListener.onPlay only when the clicked view's tag is Boolean true and a listener is set. A
 * null, false or non-Boolean tag does nothing.
 */
package com.obletec.listenbook;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DescriptionClickListener implements View.OnClickListener
{
    final ListeningDescriptionFragment fragment;

    DescriptionClickListener(ListeningDescriptionFragment des)
    {
        this.fragment = des;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Object tag = v.getTag();
        if (tag != null && tag instanceof Boolean && (Boolean) tag && fragment.playListener != null)
        {
            fragment.playListener.onPlay();
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
