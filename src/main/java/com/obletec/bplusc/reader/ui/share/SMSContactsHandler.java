/*
 * Applies contact search results, posted by ContactsSearchRunnable, to the activity's search list
 * adapter and shows the list when there are matches.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

final class SMSContactsHandler extends Handler {

    final ShareSMSActivity activity;

    SMSContactsHandler(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Messages are applied only while activity.reserved is true. SMSPhoneInputWatcher clears
        // that flag when it cancels a search and sets it after starting one.
        if (this.activity.reserved) {
            int i = msg.what;
            Bundle data = msg.getData();
            ArrayList parcelableArrayList = data.getParcelableArrayList("result");
            switch (i) {
                case 0:
                    try {
                        // An empty or missing result leaves the list's visibility as it is, but it
                        // still replaces the adapter items below.
                        if (parcelableArrayList != null && parcelableArrayList.size() > 0) {
                            this.activity.searchListLayout.setVisibility(View.VISIBLE);
                        }
                        this.activity.contactAdapter.items = parcelableArrayList;
                        // The keyword is the current activity.contact, read now rather than taken
                        // from the message.
                        this.activity.contactAdapter.keyword = this.activity.contact;
                        this.activity.contactAdapter.notifyDataSetChanged();
                        this.activity.searchListView.invalidate();
                        return;
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        return;
                    }
                // A what of -1 falls through to this branch and changes nothing. That value is
                // sent when a search is cancelled or fails.
                default:
                    return;
            }
        }
    }
}
