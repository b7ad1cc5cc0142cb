/*
 * Updates WebSearchResultTitle after each edit of its search box. Empty text hides the clear
 * button and the tips panel and sets keyword to "". Any other text shows the clear button,
 * searches the bookshelf and requests suggestions, and SuggestionsCallback handles the reply.
 */
package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class TitleSearchTextWatcher implements TextWatcher {
    final WebSearchResultTitle title;

    TitleSearchTextWatcher(WebSearchResultTitle webSearchResultTitle) {
        this.title = webSearchResultTitle;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (this.title.searchEdit != null) {
            this.title.keyword = this.title.searchEdit.getText().toString();
            if (TextUtils.isEmpty(this.title.keyword)) {
                this.title.clearButton.setVisibility(View.GONE);
                this.title.keyword = "";
                if (this.title.tipsScrollView != null) {
                    this.title.tipsScrollView.setVisibility(View.GONE);
                }
            } else {
                this.title.clearButton.setVisibility(View.VISIBLE);
                // Both calls run on every edit with non-empty text, so each typed character sends
                // a new suggestion request.
                this.title.searchBookshelf(this.title.keyword);
                this.title.requestSuggestions();
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
