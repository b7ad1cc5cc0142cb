/*
 * On any click, sets the soft keyboard action of the PickContactsNew20 search box to Done,
 * ignoring which view was clicked, between trace enter and exit calls.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SearchImeDoneClickListener20 implements View.OnClickListener
{
    final PickContactsNew20 pickContacts20;

    SearchImeDoneClickListener20( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
    	// searchBox must be non-null by the time this runs.
    	pickContacts20.searchBox.setImeOptions( EditorInfo.IME_ACTION_DONE );
        NBSEventTraceEngine.onClickEventExit();
    }
}
