/*
 * Click handler for one share toolbar button: it reports ITEM_2 to its toolbar through
 * ShareToolBar.notifyActionSelected.
 */
package com.obletec.reader.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class ShareToolBarModeBListener implements View.OnClickListener {
    final ShareToolBar toolBar;

    ShareToolBarModeBListener(ShareToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public final void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // The report sits between the tracing engine's click enter and exit calls, so the handling
        // is traced as one click.
        ShareToolBar.notifyActionSelected(this.toolBar, ShareToolBar.ShareButtonIds.ITEM_2);
        NBSEventTraceEngine.onClickEventExit();
    }
}
