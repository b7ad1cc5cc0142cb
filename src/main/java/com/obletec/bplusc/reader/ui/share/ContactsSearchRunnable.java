/*
 * Searches the device contacts on a worker thread and posts the outcome to activity.handler.
 * Success posts a Message with what 0 and the matches in its Bundle under the "result" key. Any
 * exception posts an empty message with what -1 instead, so the handler always gets exactly one
 * message per run.
 */
package com.obletec.bplusc.reader.ui.share;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;

import java.util.ArrayList;

final class ContactsSearchRunnable implements Runnable {

    final SMSPhoneInputWatcher watcher;

    ContactsSearchRunnable(SMSPhoneInputWatcher sMSPhoneInputWatcher) {
        this.watcher = sMSPhoneInputWatcher;
    }

    @Override
    public final void run() {
        try {
            Cursor cursor = this.watcher.activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
            		null, null, null, null);
            if (cursor != null) {
                cursor.close();
            }
            // The search term is read from activity.contact when the thread runs. It is whatever
            // SMSPhoneInputWatcher stored last, which may be newer than the text that started this
            // thread.
            ArrayList<AddressInfo> loadMatchingContacts = ContactsLoader2.searchContacts(this.watcher.activity.getBaseContext(), this.watcher.activity.contact);
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.what = 0;
            bundle.putParcelableArrayList("result", loadMatchingContacts);
            message.setData(bundle);
            this.watcher.activity.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            this.watcher.activity.handler.sendEmptyMessage(-1);
        }
    }
}
