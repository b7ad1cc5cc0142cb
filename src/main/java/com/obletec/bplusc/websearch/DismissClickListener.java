/*
 * Handles a dialog button whose only action is dismissing the given ReaderAlertDialog. Unlike the
 * settings and cancel listeners, it tracks no event; only the NBSEventTraceEngine enter and exit
 * calls bracket the click.
 */
package com.obletec.bplusc.websearch;

import android.view.View;

import com.obletec.uilib.dialog.ReaderAlertDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DismissClickListener implements View.OnClickListener {
    final WebSearchResultPage page;
    final ReaderAlertDialog dialog;

    DismissClickListener(WebSearchResultPage webSearchResultPage, ReaderAlertDialog readerAlertDialog) {
        this.page = webSearchResultPage;
        this.dialog = readerAlertDialog;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.dialog.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }
}
