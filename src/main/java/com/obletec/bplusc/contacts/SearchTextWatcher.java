/*
 * Reloads the contact list on every edit of the search text by starting a fresh thread that runs
 * PickContactsNew as its Runnable; the before and after callbacks do nothing.
 */
package com.obletec.bplusc.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher
{
    final PickContactsNew pickContacts;

    SearchTextWatcher( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void afterTextChanged( Editable arg0 )
    {
    }

    @Override
    public final void beforeTextChanged( CharSequence s, int start, int count, int after )
    {
    }

    @Override
    public final void onTextChanged( CharSequence s, int start, int before, int count )
    {
        // Each edit makes a new thread and overwrites loadThread; earlier threads are not stopped
        // here, so several loads can run at once.
        pickContacts.loadThread = new Thread( pickContacts );
        pickContacts.loadThread.start();
    }
}
