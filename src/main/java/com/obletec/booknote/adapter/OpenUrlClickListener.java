/*
 * Opens the given url in CommonWebPage when a view is clicked. It starts that activity from the
 * owning adapter's context, with the url in the "URL" extra, between the NBSEventTraceEngine enter
 * and exit calls. NoteDetailReplyAdapter attaches one to each reply's avatar and nickname.
 */
package com.obletec.booknote.adapter;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OpenUrlClickListener implements View.OnClickListener {
    
    private final String url;
    
    private final NoteDetailReplyAdapter adapter;

    OpenUrlClickListener(NoteDetailReplyAdapter noteDetailReplyAdapter, String url) {
        adapter = noteDetailReplyAdapter;
        this.url = url;
    }

	@Override
    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        Intent intent = new Intent(adapter.mContext, CommonWebPage.class);
        intent.putExtra("URL", url);
        adapter.mContext.startActivity(intent);
        NBSEventTraceEngine.onClickEventExit();
    }

}
