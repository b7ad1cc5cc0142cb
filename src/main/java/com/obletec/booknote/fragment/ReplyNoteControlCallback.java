/*
 * Receives results from ReplyNoteControl and applies them to ReplyNoteFragment's views and fields:
 * a new list goes into the adapter, and each state string switches a spinner, the loading footer
 * or an overlay. For every state argument, an empty string leaves that view unchanged, text equal
 * to the book_note_string0 resource turns it off or hides it, and any other text turns it on or
 * shows it. A list that replaces cached data also scrolls the list back to the top.
 */
package com.obletec.booknote.fragment;

import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.presenter.booknote.ReplyNoteModel;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

final class ReplyNoteControlCallback implements ReplyNoteControl.ReplyNoteCallback {
    final ReplyNoteFragment fragment;

    ReplyNoteControlCallback(ReplyNoteFragment replyNoteFragment) {
        this.fragment = replyNoteFragment;
    }

    @Override
    public final void onDataCallback(ArrayList<ReplyNoteModel> list) {
        // Without an adapter the list is not stored and only the empty layout is shown; isFirst is
        // still cleared below in both branches.
        if(this.fragment.mAdapter == null) {
            this.fragment.contentEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.fragment.myReplyNote = list;
            this.fragment.mAdapter.setListItems(list);
            // Posting runs the scroll on a later pass of the list view's message queue, after this
            // callback returns; the flag is cleared next, so only the first list after cached data
            // jumps to the top.
            if(this.fragment.isCacheDataShow) {
                this.fragment.mListView.post(new ScrollToTopRunnable(this));
            }

            this.fragment.isCacheDataShow = false;
        }

        this.fragment.isFirst = false;
    }

    @Override
    public final void onRefreshCallback(String refreshState, String emptyRefreshState, String loadingState) {
        // Example: arguments (string0 text, "", "x") stop the pull-to-refresh spinner, leave
        // emptyRefresh alone and turn the loading footer on.
        if(!TextUtils.isEmpty(refreshState)) {
            if(this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(refreshState)) {
                this.fragment.refreshLayout.setRefreshing(false);
            } else {
                this.fragment.refreshLayout.setRefreshing(true);
            }
        }

        if(!TextUtils.isEmpty(emptyRefreshState)) {
            if(this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(emptyRefreshState)) {
                this.fragment.emptyRefresh.setRefreshing(false);
            } else {
                this.fragment.emptyRefresh.setRefreshing(true);
            }
        }

        if(!TextUtils.isEmpty(loadingState)) {
            if(this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(loadingState)) {
                this.fragment.refreshLayout.setLoading(false);
            } else {
                this.fragment.refreshLayout.setLoading(true);
            }
        }

    }

    @Override
    public final void onVisibleCallback(String errorState, String emptyState) {
        if(!TextUtils.isEmpty(errorState)) {
            if(this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(errorState)) {
                this.fragment.errorView.setVisibility(View.GONE);
            } else {
                this.fragment.errorView.setVisibility(View.VISIBLE);
            }
        }

        if(!TextUtils.isEmpty(emptyState)) {
            if(this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(emptyState)) {
                this.fragment.contentEmptyLayout.setVisibility(View.GONE);
            } else {
                this.fragment.contentEmptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public final void onLoadingTipCallback() {
        this.fragment.refreshLayout.showLoadingTip(this.fragment.getActivity().getResources().getString(R.string.book_note_reply_no_more), false);
    }
}
