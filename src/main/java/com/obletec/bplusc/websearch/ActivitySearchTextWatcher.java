/*
 * Keeps WebSearchActivity's search box state in step with its text after every edit. Empty text
 * restores the hint, hides the cancel button and the suggestion panel, and shows the
 * qr_code_scan_scanning image. Any other text clears the hint, shows the cancel button and the
 * title_bar_search image, then runs a bookshelf search and requests suggestion tips for the new
 * keyword.
 */
package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.renvilia.reader.ui.R;

final class ActivitySearchTextWatcher implements TextWatcher {
    final WebSearchActivity activity;

    ActivitySearchTextWatcher(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Only searchEditText is null-checked; cancelButton and searchButton are used directly, so
        // they must exist once the edit text does.
        if (this.activity.searchEditText != null) {
        	this.activity.searchKeyword = this.activity.searchEditText.getText().toString();
            if (TextUtils.isEmpty(this.activity.searchKeyword)) {
            	this.activity.searchEditText.setHint(this.activity.hintText);
            	this.activity.cancelButton.setVisibility(View.GONE);
            	this.activity.searchButton.setImageResource(R.drawable.qr_code_scan_scanning);
                this.activity.searchKeyword = "";
                if (this.activity.smartTipsScroll != null) {
                	this.activity.smartTipsScroll.setVisibility(View.GONE);
                }
            } else {
            	this.activity.searchEditText.setHint("");
            	this.activity.cancelButton.setVisibility(View.VISIBLE);
            	this.activity.searchButton.setImageResource(com.obletec.web.R.drawable.title_bar_search);
            	// The bookshelf search runs before the tips request, and both run on every edit
            	// with non-empty text.
            	this.activity.searchBookShelf(this.activity.searchKeyword);
                this.activity.requestSearchTips();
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
