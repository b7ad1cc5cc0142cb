package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.text.StringUtils2;

/**
 * A smart tip under the search box: a tip with a page opens it (and is recorded); one without is
 * searched as a word.
 */
final class TipsItemClickListener implements AdapterView.OnItemClickListener {
    final WebSearchActivity activity;

    TipsItemClickListener(WebSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.tipsList == null || position < 0 || position >= activity.tipsList.size()) {
            return;
        }
        SearchTip tip = activity.tipsList.get(position);
        if (!StringUtils2.isEmpty(tip.getUrl())) {
            activity.openTipResult(tip.getWord(), tip.getUrl());
        } else {
            activity.searchEditText.setText(tip.getWord());
            activity.searchKeyword = tip.getWord();
            activity.doSearch(tip.getWord());
        }
    }
}
