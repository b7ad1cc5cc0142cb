/*
 * Starts a search from WebSearchResultTitle's box when Enter is pressed. A non-empty keyword gets
 * a fresh session id from SearchHistoryUtil, opens the results, and is reported as type "1"; an
 * empty box shows a no-text toast.
 */
package com.obletec.bplusc.websearch;

import android.view.KeyEvent;
import android.view.View;

import com.obletec.bplusc.websearch.util.SearchHistoryUtil;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

final class TitleSearchKeyListener implements View.OnKeyListener {
    final WebSearchResultTitle title;

    TitleSearchKeyListener(WebSearchResultTitle webSearchResultTitle) {
        this.title = webSearchResultTitle;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down event of Enter is handled, so one press searches once.
        if (keyCode == KeyEvent.KEYCODE_ENTER &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            this.title.keyword = this.title.searchEdit.getText().toString();
            if (!StringUtils2.isEmpty(this.title.keyword)) {
                String sessionId = SearchHistoryUtil.generateUuid();
                this.title.openSearchResult(this.title.keyword, sessionId);
                UserBehaviorEvents.reportSearch(this.title.keyword, "1", sessionId);
            } else {
                ToastUtil.showToast(title.context, title.context.getString(R.string.no_search_text));
            }
        }
        // Returning false lets the view handle the key as usual.
        return false;
    }
}
