/*
 * Removes the tapped contact from selectedContacts and redraws the selected contacts. The
 * AddressInfo comes from the view's tag. The first entry with the same name and phone number,
 * ignoring case, is removed and the loop stops, so a list holding duplicates loses only one. If
 * nothing matches, the list is unchanged but still redrawn.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 联系人删除事件
 *
 */
@NBSInstrumented
final class SMSSelectedContactRemover implements View.OnClickListener {

    final ShareSMSActivity activity;

    SMSSelectedContactRemover(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        NBSEventTraceEngine.onClickEventEnter(view, this);
        AddressInfo addressInfo = (AddressInfo) view.getTag();
        String name = addressInfo.getName();
        String phoneNumber = addressInfo.getPhoneNumber();
        while (i < this.activity.selectedContacts.size()) {
            if (this.activity.selectedContacts.get(i).getName().equalsIgnoreCase(name)
                    && this.activity.selectedContacts.get(i).getPhoneNumber().equalsIgnoreCase(phoneNumber)) {
                this.activity.selectedContacts.remove(i);
                break;
            }
            i++;
        }
        // The container is emptied first, so showSelectedContacts rebuilds it from no child views.
        this.activity.selectedContactsLayout.removeAllViews();
        this.activity.showSelectedContacts(this.activity.selectedContacts);
        NBSEventTraceEngine.onClickEventExit();
    }
}
