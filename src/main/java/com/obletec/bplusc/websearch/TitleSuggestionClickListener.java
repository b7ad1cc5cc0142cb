/*
 * Handles a tap on one of WebSearchResultTitle's suggestion rows, after first starting the
 * "time_searchResult_load" timer. The row comes from the title's records at the tapped position
 * and leads to either a new search or a URL open. The sessionId used is the one
 * SuggestionsCallback stored with the latest records.
 */
package com.obletec.bplusc.websearch;

import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.presenter.model.websearch.RecordInfo;
import com.obletec.utils.analytics.EventParams;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.StatisticsReporter;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.text.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class TitleSuggestionClickListener implements AdapterView.OnItemClickListener {
    final WebSearchResultTitle title;
    
    TitleSuggestionClickListener(WebSearchResultTitle webSearchResultTitle) {
        this.title = webSearchResultTitle;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        PerformanceTracker.startTimer("time_searchResult_load");
        // A position past the end of records does nothing beyond the timer and the tracing calls.
        if (position < this.title.records.size()) {
            RecordInfo recordInfo = (RecordInfo) this.title.records.get(position);
            String cueType = recordInfo.getCuetype();
            String url = recordInfo.getUrl();
            // keyword takes the cue word before the type check, so an unrecognized type still
            // changes it.
            this.title.keyword = recordInfo.getCueword();
            // Type "0" searches the cue word under the current session id. Types "1" to "3" report
            // event 3510001 and pass the URL to openTipUrl only when it is non-empty. Other types
            // do nothing.
            if (cueType.equals("0")) {
                this.title.openSearchResult(
                        recordInfo.getCueword(),
                        this.title.sessionId);
                // Reported as type "0" under the suggestion session id, whereas an Enter search
                // gets a fresh id and type "1".
                UserBehaviorEvents.reportSearch(this.title.keyword, "0",
                        this.title.sessionId);
            } else if (cueType.equals("1") || cueType.equals("2") || cueType.equals("3")) {
                EventParams eventParams = new EventParams();
                eventParams.putParam("cuetype", cueType);
                StatisticsReporter.reportEvent(3510001L, eventParams);
                if (!StringUtils2.isEmpty(url)) {
                    // A row with an empty URL only sends the statistics event, with no search
                    // report.
                    this.title.openTipUrl(
                            cueType, url);
                    UserBehaviorEvents.reportSearch(this.title.keyword, "0",
                            this.title.sessionId);
                }
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
