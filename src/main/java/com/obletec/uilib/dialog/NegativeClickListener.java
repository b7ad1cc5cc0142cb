/*
 * Adapts a View click on the ShieldDialog cancel button to the builder's DialogInterface listener,
 * passing the dialog and BUTTON_NEGATIVE between the trace engine's enter and exit calls.
 */
package com.obletec.uilib.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented

final class NegativeClickListener implements View.OnClickListener
{
    NegativeClickListener(ShieldDialog.ShieldDialogBuilder builder, ShieldDialog dialog)
    {
        this.builder = builder;
        this.dialog = dialog;
    }

    public final void onClick(View v)
    {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // The listener is read from the builder at click time. create() installs this adapter only
        // when that field is non-null.
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShieldDialog.ShieldDialogBuilder builder;

    final ShieldDialog dialog;
}
