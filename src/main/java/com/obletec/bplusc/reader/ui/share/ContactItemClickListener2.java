/*
 * Keeps the activity's selection state in step when a row of the main contact list is tapped. The
 * row's index and its ContactViewHolder come from the view tags tag_first and tag_second. Rows in
 * selectedList and recentList are matched to the tapped row by comparing name and phone number,
 * ignoring case, against the holder's text views rather than by object identity. The activity
 * fields checkBox and selectedPosition remember the last pick, so that in pageFrom 2 the next pick
 * can undo it. Every path ends in updateButtons, except the early return for untagged rows and the
 * return for the limit of 50.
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

/**
 * Handles taps on the full contact list. Each tap toggles one contact and mirrors the new state
 * into selectedList and the recent list. With pageFrom 2 (a single number to bind) it also clears every other contact.
 */
@NBSInstrumented
final class ContactItemClickListener2 implements OnItemClickListener {
    final ContactsActivity activity;
    
    ContactItemClickListener2( ContactsActivity input ){
        activity = input;
    }
    
    @Override
    public final void onItemClick( AdapterView<?> parent, View view,
            int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Rows that lack either tag are ignored. Every return path calls onItemClickExit to match
        // the onItemClickEnter above.
        if (view.getTag(R.id.tag_first) == null || view.getTag(R.id.tag_second) == null)
        {
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        
        int item_position = ((Integer)view.getTag(R.id.tag_first)).intValue();
        ContactViewHolder holder = (ContactViewHolder) view.getTag(R.id.tag_second);
        // A tagged index past the current end of contactList only refreshes the buttons and
        // changes no selection.
        if (item_position >= activity.contactList.size())
        {
            activity.updateButtons();
            NBSEventTraceEngine.onItemClickExit();
            return;
        }
        
        // The new state is the inverse of the model's isEnabled flag, not of the checkbox widget,
        // so the model decides what a tap means.
        boolean checked = !activity.contactList.get(item_position).isEnabled();
        holder.checkBox.setChecked(checked);
        if (checked) {
            int i;
            // Searches selectedList for an entry with the same name and number. If none is found,
            // the loop leaves i equal to selectedList.size().
            for (i = 0; i < activity.selectedList.size(); i++) {
                String temp_name = activity.selectedList.get(i).getName();
                String temp_number = activity.selectedList.get(i).getPhoneNumber();
                String now_name = holder.nameView.getText().toString();
                String now_number = holder.phoneView.getText().toString();
                if (temp_name.equalsIgnoreCase(now_name) && temp_number.equalsIgnoreCase(now_number)) {
                    break;
                }
            }
            
            // A contact is added only when it is not already in selectedList, so a repeated pick
            // never creates a duplicate.
            if (i == activity.selectedList.size()) {
                switch (activity.pageFrom) {
                case 1:
                    // For example, with 50 contacts already picked, the 51st tap unchecks the box,
                    // shows the message formatted with 50 and returns before any model flag
                    // changes.
                    if (activity.selectedList.size() >= 50) {
                        holder.checkBox.setChecked(false);
                        Resources res = activity.getResources();
                        String temp1 = String.format(res.getString(R.string.share_number_reach_max), 50);
                        ToastUtil.showToastWithDuration(activity.getBaseContext(), temp1, Toast.LENGTH_LONG);
                        NBSEventTraceEngine.onItemClickExit();
                        return;
                    }
                    break;
                case 2:                    
                    // Single-pick mode: the previously remembered checkbox is unchecked, the
                    // contact at the old selectedPosition is disabled and selectedList is cleared,
                    // so the new contact becomes its only entry.
                    if (activity.selectedList.size() > 0) {
                        boolean temp2 = activity.checkBox != null && activity.checkBox.isChecked();
                        boolean temp3 = holder.checkBox.isChecked();
                        String temp = "temp   "+temp2 +"  checked --- >>  "+ temp3 ;
                        if (activity.checkBox != null)
                            activity.checkBox.setChecked(false);
                        holder.checkBox.setChecked(true);
                        // A value of -1 in selectedPosition marks that there is no earlier pick to
                        // disable.
                        if (-1 != activity.selectedPosition){
                            activity.contactList.get(activity.selectedPosition).setEnabled(false);
                        }
                        activity.selectedList.clear();
                    }
                    break;
                default:
                    break;
                }
                activity.selectedList.add(activity.contactList.get(item_position));
            }
            // Remembered so that the next pick in pageFrom 2 can uncheck this row's box.
            activity.checkBox=holder.checkBox;
            activity.selectedPosition = item_position;
        } else {
            // Only the first matching entry is removed.
            for (int i = 0; i < activity.selectedList.size(); i++) {
                if (activity.selectedList.get(i).getName().equalsIgnoreCase(holder.nameView.getText().toString()) &&
                        activity.selectedList.get(i).getPhoneNumber().equalsIgnoreCase(holder.phoneView.getText().toString())) {
                    activity.selectedList.remove(i);
                    break;
                }
            }
        }
        activity.contactList.get(item_position).setEnabled(checked);
        // For example, tapping index 3 of 10 in pageFrom 2 leaves only index 3 enabled and sets
        // the other nine to false, then redraws the list through matchAdapter.
        if (checked && activity.pageFrom == 2){
            for(int i = 0; i < activity.contactList.size(); i++){
                if(i == item_position){
                	continue;
                }else{
                    activity.contactList.get(i).setEnabled(!checked);
                }
            }
            activity.matchAdapter.notifyDataSetChanged();
        }
        
        // The same contact in the recent list gets the new state, and contactAdapter is refreshed
        // once for each match.
        if (activity.recentList != null && activity.recentList.size() > 0 && activity.contactAdapter != null) {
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
