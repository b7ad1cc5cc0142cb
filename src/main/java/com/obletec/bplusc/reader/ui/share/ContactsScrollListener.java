/*
 * Scroll listener for ContactsActivity whose keyboard work is tied to scroll state changes, which
 * arrive once per start or stop rather than once per frame.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class ContactsScrollListener implements AbsListView.OnScrollListener
{
    final ContactsActivity activity;
    
    ContactsScrollListener(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Any scroll state change hides the soft keyboard. With HIDE_NOT_ALWAYS a keyboard
     * the user opened explicitly stays.
     */
    @Override
    public final void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        ((InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(absListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * The interface requires this method, and it is left empty.
     */
    @Override
    public final void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
    }
}
