package com.obletec.bplusc.reader.ui.share;

import android.provider.ContactsContract;

final class PermissionCheckTask implements Runnable
{
    final ContactsActivity activity;
    
    PermissionCheckTask(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The query result is discarded. The query only exists so that a missing contacts permission
     * throws, which becomes message -2.
     */
    @Override
    public final void run() {
        try {
            this.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.activity.contactsHandler.sendEmptyMessage(-2);
        }
    }
}
