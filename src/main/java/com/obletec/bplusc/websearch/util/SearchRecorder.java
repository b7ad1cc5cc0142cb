package com.obletec.bplusc.websearch.util;

import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.text.StringUtils2;

/**
 * Records a smart tip that was opened from the search box: the typed word counts as a search,
 * and the tip goes into the search history with its page, so the history can open it again.
 */
public final class SearchRecorder {

    private SearchRecorder() {
    }

    public static void record(String keyword, String tipWord, String url) {
        UserBehaviorEvents.reportSearch(keyword, null, null);
        if (!StringUtils2.isEmpty(tipWord)) {
            SearchHistoryUtil.saveHistory(tipWord, "0", url);
        }
    }
}
