/*
 * Shows ContactsActivity search results. Message 0 shows searchList in the result list under a
 * header that gives the count, and message 1 shows the empty view; both hide the match list.
 * Errors in either case are printed and ignored.
 */
package com.obletec.bplusc.reader.ui.share;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.obletec.web.R;

/**
 * Applies search results. Messages arriving after the search has ended are dropped by the
 * isPending check.
 */
final class SearchResultHandler extends Handler
{
    final ContactsActivity activity;
    
    SearchResultHandler(final ContactsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        if (!this.activity.isPending) {
            return;
        }
        switch (message.what) {
            case 0: {
                try {
                    String s = String.format(this.activity.getResources().getString(R.string.search_contact_result_title), this.activity.searchList.size());
                    // The count's digits in the formatted title are wrapped in a colored font tag.
                    // replace changes every occurrence, so with a count of 1, any other 1 in the
                    // title is colored too.
                    s = s.replace(String.valueOf(this.activity.searchList.size()), "<font color='" + "#12bfc2" + "'>" + this.activity.searchList.size() + "</font>");
                    this.activity.searchHeader.setTitle(Html.fromHtml(s));
                    // The adapter gets the searchList reference itself, and notifyDataSetChanged
                    // then redraws it.
                    this.activity.searchResultAdapter.addressList = this.activity.searchList;
                    this.activity.searchResultAdapter.notifyDataSetChanged();
                    this.activity.matchListView.setVisibility(View.GONE);
                    this.activity.searchResultListView.setVisibility(View.VISIBLE);
                    this.activity.resultEmptyView.setVisibility(View.GONE);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case 1: {
                try {
                    this.activity.matchListView.setVisibility(View.GONE);
                    this.activity.searchResultListView.setVisibility(View.GONE);
                    this.activity.resultEmptyView.setVisibility(View.VISIBLE);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
