/*
 * Closes the owning share dialog when the cancel row is tapped, wrapping the dismiss call in the
 * click-trace enter and exit hooks that every listener in this package uses.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelClickListener implements View.OnClickListener {
    CancelClickListener(ShareDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        owner.dismiss();
        NBSEventTraceEngine.onClickEventExit();
    }

    final ShareDialog2 owner;
}
