/*
 * Closes the PickContactsNew20 screen on click without setting a result, so the caller gets
 * whatever result was set earlier, or RESULT_CANCELED if none was.
 */
package com.obletec.bplusc.contacts;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CloseClickListener20 implements View.OnClickListener
{
    final PickContactsNew20 pickContacts20;

    CloseClickListener20( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
        this.pickContacts20.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
