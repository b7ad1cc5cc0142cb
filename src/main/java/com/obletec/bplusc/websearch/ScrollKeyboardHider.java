/*
 * Hides WebSearchActivity's search cursor and soft keyboard whenever a list's scroll state
 * changes; onScroll does nothing.
 */
package com.obletec.bplusc.websearch;

import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class ScrollKeyboardHider implements AbsListView.OnScrollListener {
    final WebSearchActivity activity;

    ScrollKeyboardHider(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // This runs on every state change, including the return to idle, and nothing here makes
        // the cursor visible again.
        this.activity.searchEditText.setCursorVisible(false);
        InputMethodManager imm = (InputMethodManager) this.activity
                .getSystemService("input_method");
        imm.hideSoftInputFromWindow(this.activity.searchEditText.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
