package com.obletec.bplusc.contacts;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

/**
 * Handles messages from the contact loading thread.
 */
final class PickContacts20MessageHandler extends Handler
{
    final PickContactsNew20 pickContacts20;

    PickContacts20MessageHandler( PickContactsNew20 pickContacts20 )
    {
        this.pickContacts20 = pickContacts20;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        super.handleMessage( msg );
        // A load that ends after the screen is gone only releases its cursor.
        if ( pickContacts20.searchBox == null )
        {
            if ( pickContacts20.cursor != null )
            {
                pickContacts20.cursor.close();
                pickContacts20.cursor = null;
            }
            return;
        }
        switch ( msg.what )
        {
            // what -1 means the contacts could not be read for lack of permission.
            case -1:
                ToastUtil.showAppToastWithDuration( pickContacts20.getApplicationContext().getResources().getString( R.string.contact_insufficient_permissions ), Toast.LENGTH_LONG );
                break;
            // what 0 shows the empty view only when the loaded cursor has no rows, then refreshes
            // the list (the adapter is made from that cursor in updateAdapter).
            case 0:
            	if( pickContacts20.cursor.getCount() == 0 ){
            		pickContacts20.emptyView.setVisibility( View.VISIBLE );
            	}else{
            		pickContacts20.emptyView.setVisibility( View.GONE );
            	}
                pickContacts20.updateAdapter();
            	break;
            default:
            	break;
        }
        // Runs for every message, including unknown codes.
        PickContactsNew20.dismissProgressDialog(pickContacts20);
        new StringBuilder( "msg.arg1=" ).append( msg.arg1 );
    }
}
