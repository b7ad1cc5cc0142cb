/*
 * Handles the suggestion request made from WebSearchResultTitle. A success response with result
 * code 203 and message "0" replaces the title's records and sessionId, refreshes the tips adapter,
 * then decides whether the tips panel shows; failures are ignored. The sessionId stored here is
 * the one TitleSuggestionClickListener later sends for a tapped type "0" suggestion.
 */
package com.obletec.bplusc.websearch;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.model.websearch.SuggestionsResponse;
import com.obletec.utils.net.RequestCallback;

final class SuggestionsCallback extends RequestCallback {
    final WebSearchResultTitle title;
    
    SuggestionsCallback(WebSearchResultTitle webSearchResultTitle) {
        this.title = webSearchResultTitle;
    }

    @Override
    public final void onSuccess(int resultCode, String message, Object data,
            Bundle param) {
        // Any exception is printed and swallowed, including a data object that is not a
        // SuggestionsResponse, which can leave state partly updated.
        try {
            if (resultCode == 203) {
                if ("0".equals(message)) {
                    if (data != null) {
                        SuggestionsResponse response = (SuggestionsResponse) data;
                        // records and sessionId are assigned even when the record list is null; in
                        // that case the list and panel stay untouched.
                        this.title.records = response.getRecordList();
                        this.title.sessionId = ((SuggestionsResponse) data)
                                .getSid();
                        if (this.title.records != null) {
                            this.title.tipsIndex = this.title.records.size();
                            // The adapter is notified, then set again on the list view, so the
                            // list redraws with the new records.
                            this.title.tipsAdapter.notifyDataSetChanged();
                            this.title.tipsListView.setAdapter(this.title.tipsAdapter);
                            // Visibility order: tipsEnabled defers to disableTips, an empty
                            // keyword hides the tips, zero records hide them unless the bookshelf
                            // search matched the keyword, and otherwise they are shown.
                            if (this.title.tipsEnabled) {
                                this.title.disableTips();
                            } else if (null != this.title.keyword 
                                    && "".equals(this.title.keyword)) {
                                if (this.title.tipsScrollView.getVisibility() == View.VISIBLE) {
                                    this.title.tipsScrollView.setVisibility(View.GONE);
                                }
                            } else {
                                if (this.title.tipsIndex == 0) {
                                    // Example: with zero records and a visible panel, the panel is
                                    // hidden only when bookshelfMatched is false, so bookshelf
                                    // hits stay visible.
                                    if (this.title.tipsScrollView.getVisibility() == View.VISIBLE) {
                                        if (!this.title.bookshelfMatched) {
                                            this.title.tipsScrollView.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (this.title.tipsScrollView.getVisibility() ==  View.GONE) {
                                        this.title.tipsScrollView.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onFailure(int resultCode, String message, Object data, Bundle param) {
    }
}
