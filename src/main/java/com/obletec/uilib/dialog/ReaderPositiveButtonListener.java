/*
 * Forwards a View click to the CommonReaderDialog's positiveListener, passing that dialog, between
 * the trace engine's enter and exit calls.
 */
package com.obletec.uilib.dialog;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented

final class ReaderPositiveButtonListener implements View.OnClickListener
{
    ReaderPositiveButtonListener(CommonReaderDialog dialog)
    {
        this.dialog = dialog;
    }

    final CommonReaderDialog dialog;

    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The listener is read at click time, so it must be set on the dialog before this button
        // is clicked.
        dialog.positiveListener.onClick(dialog);
        NBSEventTraceEngine.onClickEventExit();
    }
}
