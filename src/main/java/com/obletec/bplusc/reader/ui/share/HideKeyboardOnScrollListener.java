/*
 * Hides the soft keyboard whenever the list it is attached to changes scroll state, so the
 * keyboard does not cover rows while the user scrolls.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class HideKeyboardOnScrollListener implements OnScrollListener {
    final ContactsActivity activity;
    
    HideKeyboardOnScrollListener( ContactsActivity input ) {
        activity = input;
    }
    
    @Override
    public final void onScrollStateChanged( AbsListView view, int scrollState ) {
        InputMethodManager inputmanger = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Runs on every state change, including the change back to idle. The flag 0x00002 is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0x00002);
    }

    @Override
    public final void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        
    }
}
