/*
 * On any click, switches the soft keyboard action of the search box to Done; the clicked view is
 * not checked, so the change always targets pickContacts.searchBox.
 */
package com.obletec.bplusc.contacts;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SearchImeDoneClickListener implements View.OnClickListener
{
    final PickContactsNew pickContacts;

    SearchImeDoneClickListener( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void onClick( View v )
    {
        NBSEventTraceEngine.onClickEventEnter( v, this );
        // searchBox must already be set when the first click arrives.
        this.pickContacts.searchBox.setImeOptions( EditorInfo.IME_ACTION_DONE );
        NBSEventTraceEngine.onClickEventExit();
    }
}
