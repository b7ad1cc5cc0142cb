/*
 * Handles every incoming message, whatever its what value, by refreshing the picker list through
 * updateAdapter and then dismissing the progress dialog, on the thread of the Looper the handler
 * is bound to.
 */
package com.obletec.bplusc.contacts;

import android.os.Handler;
import android.os.Message;

final class PickContactsRefreshHandler extends Handler
{
    final PickContactsNew pickContacts;

    PickContactsRefreshHandler( PickContactsNew pickContacts )
    {
        this.pickContacts = pickContacts;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        super.handleMessage( msg );
        this.pickContacts.updateAdapter();
        PickContactsNew.dismissProgressDialog(this.pickContacts);
    }
}
