/*
 * Reacts to each edit in the search box. It cancels any search in flight and then chooses between
 * the plain contact list, the empty view and a new background search. A search starts only for
 * text that, once whitespace is removed, is not made only of digits or has at least 3 characters.
 * The thread is stored in loadThread and isPending marks it as running, so the next edit can
 * cancel it.
 */
package com.obletec.bplusc.reader.ui.share;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SearchTextWatcher implements TextWatcher {
    final ContactsActivity activity;
    
    SearchTextWatcher( ContactsActivity input ){
        activity = input;
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // A running search is abandoned first: isPending is cleared, the thread is interrupted and
        // message -1 goes to the handler. This way only one search thread is tracked at a time.
        if (activity.loadThread != null)
        {   
            activity.isPending = false;
            activity.loadThread.interrupt();
            activity.loadThread = null;
            if (activity.searchHandler != null)
                activity.searchHandler.sendEmptyMessage(-1);
        }
        if (s.length() == 0) {
            // 先清空与搜索框相关的界面显示
            activity.searchClearIcon.setVisibility(View.GONE);
            activity.searchResultListView.setVisibility(View.GONE);
            if (activity.contactList != null && activity.contactList.size() > 0) {
                activity.matchListView.setVisibility(View.VISIBLE);
                activity.resultEmptyView.setVisibility(View.GONE);
            } else {
                activity.matchListView.setVisibility(View.GONE);
                activity.resultEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            String text = s.toString();  
            // All whitespace is removed before the check and the search. For example, "1 3"
            // becomes "13", which has two digits and starts no search, while "ab" starts one
            // because it is not purely digits.
            String str = text.replaceAll("\\s*", "");
            // The pattern also matches an empty string, but an empty string cannot reach this
            // point because the length was checked above.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher matcher = pattern.matcher(str);
            if (str.length() < 3 && matcher.matches()) {
                //少于3位的纯数字输入不响应搜索
                activity.searchResultListView.setVisibility(View.GONE);
                if (activity.contactList != null && activity.contactList.size() > 0) {
                    activity.matchListView.setVisibility(View.VISIBLE);
                    activity.resultEmptyView.setVisibility(View.GONE);
                } else {
                    activity.matchListView.setVisibility(View.GONE);
                    activity.resultEmptyView.setVisibility(View.VISIBLE);
                }
                
            } else {
                activity.msisdnTitle = str.toString();
                // SearchRunnable reads msisdnTitle (the keyword), so it must be set before the thread starts.
                activity.loadThread = new Thread(new SearchRunnable(this));
                activity.loadThread.start();
                // isPending is set only after start, so it is true only while a thread is tracked.
                activity.isPending = true;
            }
            // The clear icon shows for any non-empty text, whether or not a search was started.
            activity.searchClearIcon.setVisibility(View.VISIBLE);
        }
        
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
