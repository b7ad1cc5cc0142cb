/*
 * Cancels a contact pick: on click it stores the launching intent in pickIntent, returns it with
 * RESULT_CANCELED and finishes the picker, so the caller sees a cancellation instead of a chosen
 * contact.
 */
package com.obletec.bplusc.contacts;

import android.app.Activity;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class CancelPickClickListener implements View.OnClickListener
{
    final PickContactsNew pickContacts;

    CancelPickClickListener( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
        this.pickContacts.pickIntent = this.pickContacts.getIntent();
        // The launching intent is handed back as it came.
        this.pickContacts.setResult( Activity.RESULT_CANCELED, this.pickContacts.pickIntent );
        // setResult has to run before finish for the result to reach the caller.
        this.pickContacts.finish();
        NBSEventTraceEngine.onClickEventExit();
    }
}
