/*
 * Probes read access to contact data by running an unfiltered query and closing the cursor at
 * once. Only a thrown exception counts as failure; it posts -2 to contactsHandler, which shows a
 * toast and finishes the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.database.Cursor;
import android.provider.ContactsContract;

final class PermissionCheckTask implements Runnable
{
    final ContactsActivity activity;
    
    PermissionCheckTask(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try {
            final Cursor cursor = this.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, (String[])null, (String)null, (String[])null, (String)null);
            if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.activity.contactsHandler.sendEmptyMessage(-2);
        }
    }
}
