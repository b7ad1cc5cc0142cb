package com.obletec.bplusc.websearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obletec.utils.text.StringUtils2;
import com.renvilia.reader.ui.R;

/**
 * Follows the search box: an empty box offers the QR code scanner on the search button and hides
 * the tips; a typed word asks for the smart tips and looks the word up in the bookshelf.
 */
final class SearchTextWatcher implements TextWatcher {
    final WebSearchActivity activity;

    SearchTextWatcher(WebSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s == null ? "" : s.toString();
        activity.searchKeyword = text;
        if (StringUtils2.isEmpty(text.trim())) {
            if (activity.searchButton != null) {
                activity.searchButton.setImageResource(R.drawable.qr_code_scan_scanning);
            }
            if (activity.smartTipsScroll != null) {
                activity.smartTipsScroll.setVisibility(View.GONE);
            }
            return;
        }
        if (activity.searchButton != null) {
            activity.searchButton.setImageResource(com.obletec.web.R.drawable.title_bar_search);
        }
        activity.searchBookShelf(text);
        activity.requestSearchTips();
    }
}
