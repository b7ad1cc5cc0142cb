/*
 * Click listener that opens a URL in the in-app web page activity. It starts that activity from
 * the owning InteractionAdapter's context and passes the URL under the extra key "URL".
 */
package com.obletec.message.adapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OpenUrlClickListener implements View.OnClickListener
{
    final InteractionAdapter adapter;
    final String url;
    
    OpenUrlClickListener(InteractionAdapter interactionAdapter, String url)
    {
        this.adapter = interactionAdapter;
        this.url = url;
    }

    @Override
    public final void onClick(View v)
    {
        // The tracing engine's enter and exit calls bracket the handler, so the activity start
        // happens inside the traced click event.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent = new Intent(adapter.context, CommonWebPage.class);
        intent.putExtra("URL", this.url);
        adapter.context.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }
}
