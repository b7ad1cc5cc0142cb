/*
 * Toggles a contact's selection when a row of the search result list is tapped. It mirrors the new
 * state into selectedList, contactList and recentList, and refreshes the adapter of each list. The
 * index comes from tag_first and indexes searchList, and the holder comes from tag_second. The
 * same contact is found in the other lists by name and number, ignoring case. pageFrom 1 caps the
 * picks at 50. pageFrom 2 keeps one pick, disabling every other row in both searchList and
 * contactList.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.obletec.utils.ToastUtil;
import com.obletec.web.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class SelectedItemClickListener implements OnItemClickListener {
    final ContactsActivity activity;
    
    SelectedItemClickListener( ContactsActivity input ) {
        activity = input;
    }
    
    @Override
    public final void onItemClick( AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        if (view.getTag(R.id.tag_first) == null){
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        
        int item_position = ((Integer)view.getTag(R.id.tag_first)).intValue();
        ContactViewHolder holder = (ContactViewHolder) view.getTag(R.id.tag_second);
        // A tag index past the end of searchList only refreshes the buttons.
        if (item_position >= activity.searchList.size())
        {
            activity.updateButtons();
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        
        // As in the full contact list, the new state is the inverse of the model flag, here taken
        // from the searchList entry.
        boolean checked = !activity.searchList.get(item_position).isEnabled();
        holder.checkBox.setChecked(checked);
        if (checked) {
            int i;
            for (i = 0; i < activity.selectedList.size(); i++) {
                if (activity.selectedList.get(i).getName().equalsIgnoreCase(holder.nameView.getText().toString())
                        && activity.selectedList.get(i).getPhoneNumber().equalsIgnoreCase(holder.phoneView.getText().toString())) {
                    break;
                }
            }
            
            // The contact is appended only when no entry with the same name and number is already
            // selected.
            if (i == activity.selectedList.size()) {
                switch (activity.pageFrom) {
                case 1:
                    // Same limit as the main list: the 51st pick is undone with a message and the
                    // method returns before any list changes.
                    if (activity.selectedList.size() >= 50) {
                        holder.checkBox.setChecked(false);
                        Resources res = activity.getResources();
                        String temp = String.format(res.getString(R.string.share_number_reach_max), 50);
                        ToastUtil.showToastWithDuration(activity.getBaseContext(), temp, Toast.LENGTH_LONG);
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    break;
                
                case 2:                    
                    // Clears the earlier pick. Unlike the main list listener, it does not disable
                    // contactList at selectedPosition, because the loops below reset every other
                    // row by name and number instead.
                    if (activity.selectedList.size() > 0) {
                        boolean temp2 = activity.checkBox != null && activity.checkBox.isChecked();
                        boolean temp3 = holder.checkBox.isChecked();
                        String temp = "temp   "+temp2 +"  checked --- >>  "+ temp3 ;
                        if (activity.checkBox != null)
                            activity.checkBox.setChecked(false); 
                        holder.checkBox.setChecked(true);
                        activity.selectedList.clear();
                    }
                    break;
                default:
                    break;
                }
                activity.selectedList.add(activity.searchList.get(item_position));
            }
            // selectedPosition here holds an index into searchList.
            activity.checkBox=holder.checkBox;
            activity.selectedPosition = item_position;
        } else {
            for (int i = 0; i < activity.selectedList.size(); i++) {
                if (activity.selectedList.get(i).getName().equalsIgnoreCase(holder.nameView.getText().toString()) &&
                        activity.selectedList.get(i).getPhoneNumber().equalsIgnoreCase(holder.phoneView.getText().toString())) {
                    activity.selectedList.remove(i);
                    break;
                }
            }
        }
        activity.searchList.get(item_position).setEnabled(checked);
        int contactSize = activity.contactList.size();//get the size of contact list
        int searchSize = activity.searchList.size();//get the size of search list
        // In single-pick mode every search row is set to false except those matching the tapped
        // name and number, which get the new state. For example, checking "Ann/123" leaves only
        // Ann's row enabled.
        if (activity.pageFrom == 2 
                && activity.searchList != null && searchSize > 0){
            String nameLocal = holder.nameView.getText().toString();
            String phoneLocal = holder.phoneView.getText().toString();
            for (int i = 0; i < searchSize; i++) {
                String name = activity.searchList.get(i).getName();
                String phone = activity.searchList.get(i).getPhoneNumber();
                if (name.equalsIgnoreCase(nameLocal)
                        && phone.equalsIgnoreCase(phoneLocal))
                {
                    activity.searchList.get(i).setEnabled(checked);
                }else{
                    activity.searchList.get(i).setEnabled(false);
                }
            }
            activity.searchResultAdapter.notifyDataSetChanged();
        }
        if(activity.contactList != null && contactSize>0){
            // In pageFrom 2 the full list is reset in the same way. In pageFrom 1 only the
            // matching rows change, and the other picks stay.
            if (activity.pageFrom == 2) {
                String nameLocal = holder.nameView.getText().toString();
                String phoneLocal = holder.phoneView.getText().toString();
                for (int i = 0; i < contactSize; i++) {
                    String name = activity.contactList.get(i).getName();
                    String phone = activity.contactList.get(i).getPhoneNumber();
                    if (name.equalsIgnoreCase(nameLocal) && phone.equalsIgnoreCase(phoneLocal))
                    {
                        activity.contactList.get(i).setEnabled(checked);
                    }else{
                        activity.contactList.get(i).setEnabled(false);
                    }
                }
                activity.matchAdapter.notifyDataSetChanged();
            } else if(activity.pageFrom == 1) {
                for (int i = 0; i < activity.contactList.size(); i++) {
                    if (activity.contactList.get(i).getName().equalsIgnoreCase(holder.nameView.getText().toString()) &&
                            activity.contactList.get(i).getPhoneNumber().equalsIgnoreCase(holder.phoneView.getText().toString())) {
                        activity.contactList.get(i).setEnabled(checked);
                        activity.matchAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Rows in the recent list that match the contact take the new state, and contactAdapter is
        // refreshed for each match.
        if (activity.recentList != null && activity.recentList.size() > 0) {
            for (int j = 0; j < activity.recentList.size(); j++) {
                if (activity.recentList.get(j).getName().equalsIgnoreCase(holder.nameView.getText().toString()) &&
                        activity.recentList.get(j).getPhoneNumber().equalsIgnoreCase(holder.phoneView.getText().toString())) {
                    activity.recentList.get(j).setEnabled(checked);
                    activity.contactAdapter.notifyDataSetChanged();
                }
            }
        }
        
        activity.updateButtons();
        
        NBSEventTraceEngine.onItemClickExit();
    }
}
