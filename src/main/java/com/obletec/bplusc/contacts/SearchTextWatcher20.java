/*
 * Restarts the contact load for PickContactsNew20 on every search edit by running it on a new
 * thread, and afterwards resets positionSet to 0.
 */
package com.obletec.bplusc.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher20 implements TextWatcher
{
    final PickContactsNew20 pickContacts20;

    SearchTextWatcher20( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void afterTextChanged( Editable arg0 )
    {
        // TextWatcher calls this after onTextChanged, so positionSet goes back to 0 only once the
        // new load thread has started.
        pickContacts20.positionSet = 0;
    }

    @Override
    public final void beforeTextChanged( CharSequence s, int start, int count, int after )
    {
    }

    @Override
    public final void onTextChanged( CharSequence s, int start, int before, int count )
    {
    	pickContacts20.loadThread = new Thread( pickContacts20 );
        pickContacts20.loadThread.start();
    }
}
