/*
 * Bridges a View click to the owning CommonReaderDialog by calling its clickListener with the
 * dialog itself instead of the clicked view, wrapped in the trace engine's enter and exit hooks so
 * the click is recorded.
 */
package com.obletec.uilib.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class DialogButtonClickListener implements View.OnClickListener {
    final CommonReaderDialog dialog;

    DialogButtonClickListener(CommonReaderDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public final void onClick(View arg0) {
        NBSEventTraceEngine.onClickEventEnter(arg0, this);
        dialog.clickListener.onClick(dialog);
        NBSEventTraceEngine.onClickEventExit();
    }
}
