/*
 * Stores a tapped row of the PickContactsNew list as selectedContactText, pendingPosition and
 * pendingText, and enables the confirm button so ConfirmContactClickListener can read that text.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PickContactsItemClickListener implements AdapterView.OnItemClickListener
{
    final PickContactsNew pickContacts;

    PickContactsItemClickListener( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void onItemClick( AdapterView< ? > parent, View view, int pos, long id )
    {
        NBSEventTraceEngine.onItemClickEnter( view, pos, this );
    	// The row must be a TextView holding a String, or this cast throws.
    	pickContacts.selectedContactText = (String) ( (TextView) view ).getText();
        pickContacts.pendingPosition = pos;
        pickContacts.pendingText = pickContacts.selectedContactText;
        
        // Only enabling is done here; a missing confirm button is simply skipped.
        if ( pickContacts.confirmButton != null )
        {
            pickContacts.confirmButton.setEnabled( true );
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
