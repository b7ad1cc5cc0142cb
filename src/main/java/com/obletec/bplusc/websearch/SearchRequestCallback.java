package com.obletec.bplusc.websearch;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.presenter.xml.result.AdListResult;
import com.obletec.bplusc.presenter.search.SearchTipsRequest;
import com.obletec.utils.net.RequestCallback;
import com.obletec.utils.text.StringUtils2;

import java.util.ArrayList;

/**
 * The search screen's answers: the hot words (request 205, a JSON text) are shown as tags and
 * cached for the day; the smart tips (SearchTipsRequest) fill the tips list under the box.
 */
final class SearchRequestCallback extends RequestCallback {
    final WebSearchActivity activity;

    SearchRequestCallback(WebSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(int requestId, String code, Object result, Bundle extras) {
        if (requestId == 205) {
            if (!(result instanceof String) || StringUtils2.isEmpty((String) result)) {
                return;
            }
            String json = (String) result;
            ArrayList<HotWord> words = WebSearchActivity.parseHotWords(json);
            if (words == null || words.isEmpty()) {
                return;
            }
            activity.hotWords = words;
            activity.setHotSearchVisibility(View.VISIBLE);
            activity.showHotWordTags();
            activity.saveHotWordsCache(json);
        } else if (requestId == SearchTipsRequest.REQUEST_ID) {
            if (!(result instanceof AdListResult) || activity.tipsList == null) {
                return;
            }
            activity.tipsList.clear();
            activity.tipsList.addAll(WebSearchActivity.parseSearchTips((AdListResult) result));
            if (activity.tipsAdapter != null) {
                activity.tipsAdapter.notifyDataSetChanged();
            }
            if (activity.smartTipsScroll != null) {
                boolean show = !StringUtils2.isEmpty(activity.searchKeyword)
                        && (!activity.tipsList.isEmpty() || activity.bookShelfResultShown);
                activity.smartTipsScroll.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }
}
