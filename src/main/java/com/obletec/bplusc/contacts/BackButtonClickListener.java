/*
 * Closes the contact picker screen when its title-bar back button is clicked, and brackets the
 * click with NBSEventTraceEngine enter and exit calls so the event is traced.
 */
package com.obletec.bplusc.contacts;

import android.view.View;

import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class BackButtonClickListener implements View.OnClickListener
{
    final PickContactsNew pickContacts;

    BackButtonClickListener( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
        // Dispatching on the view id lets one listener serve several views; only the back button
        // id finishes the screen, and any other id does nothing.
        switch ( v.getId() )
        {
            case R.id.titlebar_level_2_back_button:
                this.pickContacts.finish();
                break;
                
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
