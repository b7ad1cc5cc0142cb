/*
 * Opens web search from the search icon. Every click is logged twice to analytics, and a click
 * that ClickThrottle does not reject starts WebSearchActivity with a slide transition. The extras
 * always set channel "0" and fromBookstoreSearch, and when the cache state is 2 its current
 * default type, word and URL are added. SearchClickListener runs the same steps for the search
 * bar.
 */
package com.obletec.bplusc.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.websearch.SearchDefaults;
import com.obletec.bplusc.websearch.WebSearchActivity;
import com.obletec.utils.ClickThrottle;
import com.obletec.utils.analytics.PerformanceTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.renvilia.reader.ui.R;

/**
 * 搜索图标的响应方法
 */
@NBSInstrumented
final class SearchButtonClickListener implements View.OnClickListener {
    final BookStoreMainView mainView;

    SearchButtonClickListener(BookStoreMainView mainView) {
        this.mainView = mainView;
    }

    @Override
    public final void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        PerformanceTracker.trackEvent(mainView.context, "bookstore_clickSearch_recommend");
        PerformanceTracker.trackEvent(mainView.context, "bookstore_clickSearch_total");
        // 防止用户快速点击
        if (!ClickThrottle.isRapidClick()) {
            // Read from the cache that bindView set, so this listener expects bindView to have run
            // and release not to have run yet.
            int webSearchPageState = mainView.webSearchManager.getState();

            Intent intent = new Intent(mainView.context,
                    WebSearchActivity.class);
            intent.putExtra("channel", "0");
            intent.putExtra("fromBookstoreSearch", true);

            // 状态2时带上默认搜索参数
            if (webSearchPageState != 1 && webSearchPageState == 2 && mainView.webSearchManager != null) {
                // The condition reduces to state 2; in any other state only the two fixed extras
                // are sent.
                SearchDefaults params = mainView.webSearchManager.currentParam;

                String searchType = params.getSearchType();
                String searchWord = params.getSearchWord();
                String searchUrl = params.getSearchUrl();

                intent.putExtra("bookstore_default_search_type",
                        searchType);
                intent.putExtra("bookstore_default_search_word",
                        searchWord);
                intent.putExtra("bookstore_default_search_url",
                        searchUrl);
            }

            // The transition is set right after startActivity so it applies to this launch;
            // context must be an Activity for the cast.
            mainView.context.startActivity(intent);
            ((Activity) mainView.context).overridePendingTransition(
                    R.anim.websearch_in_from_right,
                    R.anim.websearch_out_to_left);
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
