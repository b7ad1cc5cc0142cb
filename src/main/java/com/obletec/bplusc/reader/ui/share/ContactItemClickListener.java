/*
 * Handles taps on ContactsActivity's recent-contact rows. The new checked state is the opposite of
 * the recent entry's enabled flag. Selecting adds the entry to selectedList unless a match by name
 * and phone is already there or the list holds 50, and deselecting removes the first match. The
 * flag is then written to the recent entry and to every contactList entry with the same name and
 * phone, and updateButtons refreshes the buttons.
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
 * Toggles a recent contact's selection, keeping selectedList, recentList and contactList
 * in step.
 */
@NBSInstrumented
final class ContactItemClickListener implements AdapterView.OnItemClickListener
{
    final ContactsActivity activity;
    
    ContactItemClickListener(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // tag_first holds the row's index into recentList, and tag_second holds its view
        // holder.
        final int intValue = (Integer)view.getTag(R.id.tag_first);
        final ContactViewHolder contactViewHolder = (ContactViewHolder)view.getTag(R.id.tag_second);
        // Rows past the end of recentList only refresh the selection.
        if (intValue < this.activity.recentList.size()) {
            // b is the new state, so an entry whose enabled flag is false becomes checked.
            final boolean b = !this.activity.recentList.get(intValue).isEnabled();
            contactViewHolder.checkBox.setChecked(b);
            if (b) {
                boolean alreadySelected = false;
                for (int k = 0; k < this.activity.selectedList.size(); ++k) {
                    // Each selected entry is compared with the row's displayed name and phone
                    // text, case-insensitively.
                    if (this.activity.selectedList.get(k).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString()) && this.activity.selectedList.get(k).getPhoneNumber().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                        alreadySelected = true;
                        break;
                    }
                }
                // A contact already in selectedList is not added twice.
                if (!alreadySelected) {
                    // At 50 selected entries the tap is undone: the checkbox is unchecked and the
                    // method returns before enabled or updateButtons change, so the row's model
                    // still reads unchecked.
                    if (this.activity.selectedList.size() >= 50) {
                        contactViewHolder.checkBox.setChecked(false);
                        ToastUtil.showToastWithDuration(this.activity.getBaseContext(), String.format(this.activity.getResources().getString(R.string.share_number_reach_max), 50), Toast.LENGTH_LONG);
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    this.activity.selectedList.add(this.activity.recentList.get(intValue));
                }
            }
            else {
                // Only the first matching selected entry is removed; if none matches, selectedList
                // is unchanged.
                for (int i = 0; i < this.activity.selectedList.size(); ++i) {
                    if (this.activity.selectedList.get(i).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString()) && this.activity.selectedList.get(i).getPhoneNumber().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                        this.activity.selectedList.remove(i);
                        break;
                    }
                }
            }
            // This is written after the selectedList change so that the recent row's model matches
            // its checkbox.
            this.activity.recentList.get(intValue).setEnabled(b);
            for (int j = 0; j < this.activity.contactList.size(); ++j) {
                if (this.activity.contactList.get(j).getName().equalsIgnoreCase(contactViewHolder.nameView.getText().toString()) && this.activity.contactList.get(j).getPhoneNumber().equalsIgnoreCase(contactViewHolder.phoneView.getText().toString())) {
                    this.activity.contactList.get(j).setEnabled(b);
                    // notifyDataSetChanged runs once for each matching entry, so the full-list
                    // adapter shows the new state.
                    this.activity.matchAdapter.notifyDataSetChanged();
                }
            }
        }
        this.activity.updateButtons();
        NBSEventTraceEngine.onItemClickExit();
    }
}
