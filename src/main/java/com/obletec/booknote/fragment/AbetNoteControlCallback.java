/*
 * Applies results reported by AbetNoteControl to the views and fields of AbetNoteFragment. Each
 * tip argument is a string. An empty or null tip leaves its view untouched, a tip equal to the
 * book_note_string0 resource text turns the view off, and any other text turns it on. Data
 * callbacks replace the fragment's list and the adapter items. When cached data was showing, they
 * also queue a scroll back to the top.
 */
package com.obletec.booknote.fragment;

import android.text.TextUtils;
import android.view.View;

import com.obletec.booknote.presenter.AbetNoteControl;
import com.obletec.bplusc.presenter.booknote.AbetNoteModel;
import com.renvilia.reader.ui.R;

import java.util.ArrayList;

final class AbetNoteControlCallback implements AbetNoteControl.LikeNoteCallback {
    final AbetNoteFragment fragment;

    AbetNoteControlCallback(AbetNoteFragment abetNoteFragment) {
        this.fragment = abetNoteFragment;
    }

    @Override
    public final void onDataCallback(ArrayList<AbetNoteModel> data) {
        // With no adapter, the data is dropped and the empty layout is shown. myLikeNote is left
        // as it was in that case.
        if (this.fragment.mAdapter == null) {
            this.fragment.contentEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            // myLikeNote must hold the same list the adapter shows, because
            // AbetNoteItemClickListener looks items up in it by position.
            this.fragment.myLikeNote = data;
            this.fragment.mAdapter.setListItems(data);
            // The scroll is posted rather than run directly, so the list handles it after this
            // callback returns and the new items are in place.
            if (this.fragment.isCacheDataShow) {
                this.fragment.mListView.post(new AbetNoteScrollToTopTask(this));
            }
            // Cleared after data arrives. AbetNoteLoadListener then advances the page index
            // instead of resetting it to 1.
            this.fragment.isCacheDataShow = false;
        }
        // Cleared on both branches, including when there is no adapter.
        this.fragment.isFirst = false;
    }

    @Override
    public final void onRefreshCallback(String refreshTip, String emptyRefreshTip, String loadTip) {
        if (!TextUtils.isEmpty(refreshTip)) {
            if (this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(refreshTip)) {
                // The three tips are independent, so a caller can change one view and pass empty
                // strings for the other two.
                this.fragment.refreshLayout.setRefreshing(false);
            } else {
                this.fragment.refreshLayout.setRefreshing(true);
            }
        }
        if (!TextUtils.isEmpty(emptyRefreshTip)) {
            if (this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(emptyRefreshTip)) {
                this.fragment.emptyRefresh.setRefreshing(false);
            } else {
                this.fragment.emptyRefresh.setRefreshing(true);
            }
        }
        if (!TextUtils.isEmpty(loadTip)) {
            if (this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(loadTip)) {
                // loadTip drives setLoading on the same refreshLayout whose setRefreshing is
                // driven by refreshTip.
                this.fragment.refreshLayout.setLoading(false);
            } else {
                this.fragment.refreshLayout.setLoading(true);
            }
        }
    }

    @Override
    public final void onVisibleCallback(String errorTip, String emptyLayoutTip) {
        if (!TextUtils.isEmpty(errorTip)) {
            if (this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(errorTip)) {
                // errorTip toggles errorView between GONE and VISIBLE by the same rule as the
                // refresh tips.
                this.fragment.errorView.setVisibility(View.GONE);
            } else {
                this.fragment.errorView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(emptyLayoutTip)) {
            // emptyLayoutTip toggles the empty layout the same way. A non-empty tip can therefore
            // hide it again after onDataCallback showed it.
            if (this.fragment.mContext.getResources().getString(R.string.book_note_string0).equals(emptyLayoutTip)) {
                this.fragment.contentEmptyLayout.setVisibility(View.GONE);
            } else {
                this.fragment.contentEmptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onLoadingTipCallback() {
        // Reads the string through getActivity() rather than mContext, so this call needs the
        // fragment to be attached to an activity.
        this.fragment.refreshLayout.showLoadingTip(this.fragment.getActivity().getResources().getString(R.string.book_note_no_more_abet), false);
    }
}
