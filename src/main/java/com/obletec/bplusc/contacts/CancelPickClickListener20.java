/*
 * Cancel path for PickContactsNew20: a click stores the launching intent in pickIntent, sends it
 * back with RESULT_CANCELED and finishes the picker, between trace enter and exit calls.
 */
package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelPickClickListener20 implements View.OnClickListener
{
    final PickContactsNew20 pickContacts20;

    CancelPickClickListener20( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
        this.pickContacts20.pickIntent = this.pickContacts20.getIntent();
        // The launching intent goes back unchanged, and setResult comes before finish so the
        // caller receives it.
        this.pickContacts20.setResult( Activity.RESULT_CANCELED, this.pickContacts20.pickIntent );
        this.pickContacts20.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
