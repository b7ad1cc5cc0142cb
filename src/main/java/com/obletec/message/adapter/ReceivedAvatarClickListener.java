/*
 * Avatar click listener for received chat rows. It reports the tap to the adapter's ChatActivity
 * with argument 0, between the tracing engine's enter and exit calls.
 */
package com.obletec.message.adapter;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ReceivedAvatarClickListener implements View.OnClickListener
{
    final ChatAdapter adapter;

    ReceivedAvatarClickListener(ChatAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.adapter.activity.onAvatarClick(0);
        NBSEventTraceEngine.onClickEventExit();
    }
}
