/*
 * Hides the soft keyboard whenever the scroll state of ShareSMSActivity's list changes, using the
 * activity's InputMethodManager and the list's window token. onScroll is empty, so scrolling
 * itself triggers nothing beyond the state changes.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

final class SMSListScrollListener implements AbsListView.OnScrollListener {

    final ShareSMSActivity activity;

    SMSListScrollListener(ShareSMSActivity shareSMSActivity) {
        this.activity = shareSMSActivity;
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Any scroll state change, including the return to idle, hides the soft keyboard
     * (InputMethodManager.HIDE_NOT_ALWAYS).
     */
    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(absListView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
