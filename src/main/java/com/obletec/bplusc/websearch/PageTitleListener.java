/*
 * Passes titles reported by the web fragment to WebSearchResultPage's title bar. Null or empty
 * titles are skipped, so the current text stays.
 */
package com.obletec.bplusc.websearch;

import android.text.TextUtils;

import com.obletec.web.fragment.BaseWebFragment;

final class PageTitleListener implements BaseWebFragment.OnTitleBarTextListener {
    final WebSearchResultPage page;

    PageTitleListener(WebSearchResultPage webSearchResultPage) {
        this.page = webSearchResultPage;
    }

    @Override
    public final void onTitleBarText(String titleString) {
        if (!TextUtils.isEmpty(titleString)) {
            this.page.setTitleBarText(titleString);
        }
    }
}
