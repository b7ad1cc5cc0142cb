/*
 * Records a tapped row of the PickContactsNew20 list as the pending choice and enables the confirm
 * button, which ConfirmContactClickListener20 later reads through selectedContactText.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class PickContacts20ItemClickListener implements AdapterView.OnItemClickListener
{
    final PickContactsNew20 pickContacts20;

    PickContacts20ItemClickListener( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void onItemClick( AdapterView< ? > parent, View view, int pos, long id )
    {
        NBSEventTraceEngine.onItemClickEnter( view, pos, this );
        // The row view must be a TextView whose text is a String; any other CharSequence type
        // makes this cast throw.
        pickContacts20.selectedContactText = (String) ( (TextView) view ).getText();
        pickContacts20.pendingPosition = pos;
        pickContacts20.pendingText = pickContacts20.selectedContactText;
        
        if ( pickContacts20.confirmButton != null )
        {
        	pickContacts20.confirmButton.setEnabled( true );
        	// The null check covers a layout with no confirm button; updateButtons then receives
        	// the newly enabled button.
        	pickContacts20.updateButtons( pickContacts20.confirmButton );
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
