/*
 * Handles the keyboard action on the search field. On the search action it reads the typed text.
 * If that text is empty and hint search is on with a hint keyword, the hint is used: hintType "1"
 * searches it with a new session id, and "2" opens hintTarget and saves the hint to history.
 * Otherwise non-empty typed text is searched with a fresh session id.
 */
package com.obletec.bplusc.websearch;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.obletec.bplusc.websearch.util.SearchHistoryUtil;
import com.obletec.utils.ToastUtil;
import com.obletec.utils.analytics.UserBehaviorEvents;
import com.obletec.utils.text.StringUtils2;
import com.obletec.web.R;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private WebSearchActivity activity;
    
    SearchEditorActionListener(WebSearchActivity webSearchActivity) {
        this.activity = webSearchActivity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH; any other action id skips everything and is still
        // consumed by the final return true.
        if (3 == actionId) {
            this.activity.keyword = this.activity.searchEditText.getText().toString();
            if (this.activity.hintSearchEnabled && !StringUtils2.isEmpty(this.activity.hintKeyword) &&
                    StringUtils2.isEmpty(this.activity.keyword)) {
                // The keyword comes from the field's hint, not from hintKeyword, which only
                // decides whether this branch is taken.
                this.activity.keyword = this.activity.searchEditText.getHint().toString();
                if (!TextUtils.isEmpty(this.activity.keyword)) {
                    String sessionId;
                    if("1".equals(this.activity.hintType)) {
                        sessionId = SearchHistoryUtil.generateUuid();
                        this.activity.startSearch(
                                this.activity.keyword, "22", sessionId, false);
                        UserBehaviorEvents.reportSearch(
                                this.activity.keyword, "1", sessionId);
                    } else if ("2".equals(this.activity.hintType)) {
                        WebSearchActivity.access$6700(this.activity, this.activity.hintTarget);
                        SearchHistoryUtil.saveHistory(this.activity.keyword, "0", "");
                        UserBehaviorEvents.reportSearch(
                                this.activity.keyword, null, null);
                    }
                    // For any hintType other than "1" or "2" nothing is searched, yet true is
                    // returned without a toast.
                    return true;
                }
            } else if (!StringUtils2.isEmpty(this.activity.keyword)) {
                String generateUuid = SearchHistoryUtil.generateUuid();
                this.activity.startSearch(
                        this.activity.keyword, null, generateUuid, false);
                UserBehaviorEvents.reportSearch(
                        this.activity.keyword, "1", generateUuid);
                return true;
            }
            // Reached when the typed text is empty and no hint applies, or when the hint text
            // itself is empty.
            ToastUtil.showToast(this.activity.getApplicationContext(),
                    this.activity.getString(R.string.no_search_text));
        }
        return true;
    }
}
