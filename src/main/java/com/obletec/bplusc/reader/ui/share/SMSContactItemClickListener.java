/*
 * Adds the tapped contact from the search list to ShareSMSActivity's selectedContacts and redraws
 * the selected contacts. The AddressInfo comes from the tapped row view's tag. Any entry with the
 * same name and phone number, ignoring case, is taken out before the add, so the chosen contact
 * ends up at the end of the list.
 */
package com.obletec.bplusc.reader.ui.share;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 联系人Item点击事件
 *
 */
@NBSInstrumented
final class SMSContactItemClickListener implements AdapterView.OnItemClickListener {

    final ShareSMSActivity activity;

    SMSContactItemClickListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // The search text is cleared on every tap, even when the limit below refuses the contact.
        this.activity.contactEditText.setText(null);
        // The limit is checked before duplicates are removed. With 50 entries the tap is refused
        // even if it would only re-select a contact already in the list, so the list never grows
        // past 50.
        if (this.activity.selectedContacts.size() >= 50) {
            ToastUtil.showToastWithDuration(this.activity.getBaseContext(), String.format(this.activity.getResources().getString(R.string.share_number_reach_max),
                    new Object[]{Integer.valueOf(50)}), Toast.LENGTH_LONG);
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        // 移除相同的联系人，防止重复
        AddressInfo addressInfo = (AddressInfo) view.getTag();
        for (int i = 0; i < this.activity.selectedContacts.size(); i++) {
            if (this.activity.selectedContacts.get(i).getName().equalsIgnoreCase(addressInfo.getName())
                    && this.activity.selectedContacts.get(i).getPhoneNumber().equalsIgnoreCase(addressInfo.getPhoneNumber())) {
                this.activity.selectedContacts.remove(i);
            }
        }
        this.activity.selectedContacts.add(addressInfo);
        // The search results are hidden once a contact is chosen, and they stay hidden until a new
        // search shows them.
        this.activity.searchListLayout.setVisibility(View.GONE);
        // The container is emptied before showSelectedContacts(selectedContacts), so that call starts with no
        // child views.
        if (!(this.activity.selectedContactsLayout == null || this.activity.selectedContactsLayout.getChildCount() <= 0)) {
            this.activity.selectedContactsLayout.removeAllViews();
        }
        this.activity.showSelectedContacts(this.activity.selectedContacts);
        NBSEventTraceEngine.onItemClickExit();
    }
}
