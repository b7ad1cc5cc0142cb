/*
 * Loads the phone's contacts into activity.contactList and posts 0 to contactsHandler, or -1 if
 * that throws. loadPhoneContacts catches its own errors and returns null, so a failed load still
 * posts 0.
 */
package com.obletec.bplusc.reader.ui.share;

final class ContactsLoadTask implements Runnable
{
    final ContactsActivity activity;
    
    ContactsLoadTask(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try {
            this.activity.contactList = ContactsLoader.loadPhoneContacts(this.activity.getBaseContext());
            this.activity.contactsHandler.sendEmptyMessage(0);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            this.activity.contactsHandler.sendEmptyMessage(-1);
        }
    }
}
