package com.obletec.bplusc.websearch;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.utils.ToastUtils;
import com.obletec.utils.text.StringUtils2;

/**
 * The keyboard's search key: searches the typed word. With an empty box, a search that came from
 * the bookstore opens the bookstore's default search (its word shows as the box's hint).
 */
final class EditorActionListener implements TextView.OnEditorActionListener {
    final WebSearchActivity activity;

    EditorActionListener(WebSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
            return false;
        }
        String keyword = activity.searchEditText.getText().toString();
        if (!StringUtils2.isEmpty(keyword.trim())) {
            activity.searchKeyword = keyword;
            activity.doSearch(keyword);
        } else if (activity.fromBookstoreSearch && !StringUtils2.isEmpty(activity.bookstoreDefaultUrl)) {
            Intent intent = new Intent(activity, CommonWebPage.class);
            intent.putExtra("URL", activity.bookstoreDefaultUrl);
            activity.startActivity(intent);
        } else if (activity.fromBookstoreSearch && !StringUtils2.isEmpty(activity.bookstoreDefaultWord)) {
            activity.searchKeyword = activity.bookstoreDefaultWord;
            activity.doSearch(activity.bookstoreDefaultWord);
        } else {
            ToastUtils.show(activity, activity.getString(com.obletec.web.R.string.no_search_text));
        }
        return true;
    }
}
