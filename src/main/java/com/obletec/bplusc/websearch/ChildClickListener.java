package com.obletec.bplusc.websearch;

import android.view.View;

/**
 * A hot word tag: its word goes into the search box and is searched. The tag's tag is its
 * position in the hot word list.
 */
final class ChildClickListener implements View.OnClickListener {
    final WebSearchActivity activity;

    ChildClickListener(WebSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!(v.getTag() instanceof Integer) || activity.hotWords == null) {
            return;
        }
        int index = (Integer) v.getTag();
        if (index < 0 || index >= activity.hotWords.size()) {
            return;
        }
        String word = activity.hotWords.get(index).wordName;
        activity.searchEditText.setText(word);
        activity.searchKeyword = word;
        activity.doSearch(word);
    }
}
