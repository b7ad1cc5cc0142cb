/*
 * Handles a tap in WebSearchActivity's search history list, whose rows are historyList maps keyed
 * "keyword", "url" and "keyType". A row with a URL opens that page, and one without repeats the
 * keyword search. Each tap is then logged with the row's keyType and reported as a search with no
 * type or session.
 */
package com.obletec.bplusc.websearch;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final WebSearchActivity activity;
    
    HistoryItemClickListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // position 0 is the list header
        if (position == 0) {
            NBSEventTraceEngine.onItemClickExit();
        } else {
            // Positions are shifted by one for the header: tapping position 3 reads historyList
            // index 2.
            Map item = this.activity.historyList.get(position - 1);
            // Missing keys fall back to "". keyType goes only to tracking, url picks the branch,
            // and keyword becomes searchKeyword.
            String keyType;
            if (null == item.get("keyType")) {
                keyType = "";
            } else {
                keyType = item.get("keyType").toString();
            }
            String url;
            if (null == item.get("url")) {
                url = "";
            } else {
                url = item.get("url").toString();
            }
            this.activity.searchKeyword = null == item.get("keyword") ? "" : item
                    .get("keyword").toString();
            // An entry without a URL is searched again by keyword; one with a URL opens its page.
            if (TextUtils.isEmpty(url)) {
                this.activity.doSearch(this.activity.searchKeyword);
            } else {
                this.activity.openWebPage(url);
            }
            Map<String,String> paramMap = new HashMap<String,String> ();
            paramMap.put("web_search_history_type", keyType);
            // The history type travels as the "web_search_history_type" parameter, with a value of
            // 0.
            PerformanceTracker.trackEventWithParamsAndValue(this.activity, "web_search_history_onClick", paramMap, 0); 
            UserBehaviorEvents.reportSearch(this.activity.searchKeyword, null, null);
            NBSEventTraceEngine.onItemClickExit();
        }
    }
}
