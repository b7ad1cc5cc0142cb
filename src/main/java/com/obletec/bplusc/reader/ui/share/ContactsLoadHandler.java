/*
 * Handles the results that PermissionCheckTask and ContactsLoadTask post to contactsHandler.
 * Message -2 means the contacts probe threw, so a long toast is shown and the activity finishes.
 * Message -1 means loading threw, so only the loading dialog is dismissed. Message 0 means
 * contactList was loaded: on the first load recentList is built, earlier selections are marked,
 * the lists are shown and the reader-user check starts, while later loads only show the lists.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;

final class ContactsLoadHandler extends Handler
{
    final ContactsActivity activity;
    
    ContactsLoadHandler(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case -2: {
                ToastUtil.showToastWithDuration(this.activity.getBaseContext(), this.activity.getResources().getString(R.string.contact_insufficient_permissions), Toast.LENGTH_LONG);
                this.activity.finish();
                break;
            }
            case -1: {
                ContactsActivity.dismissLoadingDialog(this.activity);
                break;
            }
            case 0: {
                try {
                    // Selection is re-applied by marking matching entries enabled, since enabled
                    // is the checked state. Matches use case-insensitive name and phone, and every
                    // duplicate match is marked. A null contactList skips both branches but still
                    // reaches sendCheckReaderUserRequest below.
                    if (!this.activity.isLoaded && this.activity.contactList != null) {
                        // recentList is null when no recent contacts are stored, and the null
                        // check below covers that case.
                        this.activity.recentList = ContactsLoader.findRecentContacts(this.activity.getBaseContext(), this.activity.contactList);
                        if (this.activity.selectedList != null) {
                            if (this.activity.contactList != null && this.activity.contactList.size() > 0) {
                                // The nested loops make selected size times contact size
                                // comparisons; 3 selected and 200 contacts means 600 checks.
                                for (int i = 0; i < this.activity.selectedList.size(); ++i) {
                                    final String name = this.activity.selectedList.get(i).getName();
                                    final String phoneNumber = this.activity.selectedList.get(i).getPhoneNumber();
                                    for (int j = 0; j < this.activity.contactList.size(); ++j) {
                                        if (this.activity.contactList.get(j).getName().equalsIgnoreCase(name) && this.activity.contactList.get(j).getPhoneNumber().equalsIgnoreCase(phoneNumber)) {
                                            this.activity.contactList.get(j).setEnabled(true);
                                        }
                                    }
                                }
                            }
                            if (this.activity.recentList != null && this.activity.recentList.size() > 0) {
                                for (int k = 0; k < this.activity.selectedList.size(); ++k) {
                                    final String name2 = this.activity.selectedList.get(k).getName();
                                    final String phoneNumber2 = this.activity.selectedList.get(k).getPhoneNumber();
                                    for (int l = 0; l < this.activity.recentList.size(); ++l) {
                                        if (this.activity.recentList.get(l).getName().equalsIgnoreCase(name2) && this.activity.recentList.get(l).getPhoneNumber().equalsIgnoreCase(phoneNumber2)) {
                                            this.activity.recentList.get(l).setEnabled(true);
                                        }
                                    }
                                }
                            }
                        }
                        // This runs even when selectedList is null, so the contacts still appear
                        // with nothing marked.
                        ContactsActivity.showContacts(this.activity);
                    }
                    else if (this.activity.isLoaded && this.activity.contactList != null) {
                        ContactsActivity.showContacts(this.activity);
                    }
                    // The dialog is dismissed on every path through case 0, including a null
                    // contactList.
                    ContactsActivity.dismissLoadingDialog(this.activity);
                    // A reload after the first load only refreshes the lists; the reader-user check
                    // is sent once.
                    if (this.activity.isLoaded) {
                        break;
                    }
                    // markLoaded runs before the request is sent, so an exception from
                    // sendCheckReaderUserRequest still leaves the load marked as done.
                    ContactsActivity.markLoaded(this.activity);
                    // With pageSize at -1, the pageSize checks in ContactsResponseCallback stop
                    // paging after a check reply until a description reply (type 29) sets a real
                    // size.
                    this.activity.pageSize = -1;
                    ContactsActivity.sendCheckReaderUserRequest(this.activity);
                }
                catch (Exception ex) {
                    // Any failure here, including one from showContacts or from the request, is
                    // only logged and the dialog dismissed; whether isLoaded is already set
                    // depends on where the failure happened.
                    ex.printStackTrace();
                    ContactsActivity.dismissLoadingDialog(this.activity);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
