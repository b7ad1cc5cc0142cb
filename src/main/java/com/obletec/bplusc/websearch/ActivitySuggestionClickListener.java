/*
 * Handles a tap on one of WebSearchActivity's suggestion rows, taking the row from
 * activity.records at the tapped position. Cue type "0" runs a keyword search under the activity's
 * sessionId. Types "1" to "3" report a statistics event and, when the row carries a URL, pass it
 * to the activity. Each handled tap also reports a search under type "0".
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
final class ActivitySuggestionClickListener implements AdapterView.OnItemClickListener {
    final WebSearchActivity activity;
    
    ActivitySuggestionClickListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        PerformanceTracker.trackEvent(this.activity, "time_searchResult_load");
        // A position past the end of records does nothing beyond the tracking and tracing calls.
        if (position < this.activity.records.size()) {
            RecordInfo recordInfo = (RecordInfo) this.activity.records.get(position);
            String cueType = recordInfo.getCuetype();
            String url = recordInfo.getUrl();
            // keyword is overwritten before the type check, so a row with an unrecognized cue type
            // still replaces it.
            this.activity.keyword = recordInfo.getCueword();
            if (cueType.equals("0")) {
            	// For this type only the cue word and session are passed on; the null second
            	// argument and the false flag leave the URL out.
            	this.activity.search(this.activity.keyword, (String) null, this.activity.sessionId, false);
                UserBehaviorEvents.reportSearch(this.activity.keyword, "0",
                		this.activity.sessionId);
            } else if (cueType.equals("1") || cueType.equals("2") || cueType.equals("3")) {
                EventParams eventParams = new EventParams();
                eventParams.putParam("cuetype", cueType);
                StatisticsReporter.reportEvent(3510001L, eventParams);
                if (!StringUtils2.isEmpty(url)) {
                    // Receives the cue type, the URL, null and true; a row with an empty URL only
                    // sends the statistics event.
                    WebSearchActivity.access$6300(
                    		this.activity, cueType, url, null, true);
                    UserBehaviorEvents.reportSearch(this.activity.keyword, "0",
                    		this.activity.sessionId);
                }
            }
        }
        NBSEventTraceEngine.onItemClickExit();
    }
}
