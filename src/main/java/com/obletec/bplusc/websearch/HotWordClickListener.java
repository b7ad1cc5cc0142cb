/*
 * Handles a tap on a hot-word item. Items whose wordsType is not "1" and that carry a URL open
 * that URL with searchType=2 and the URL-encoded hotword appended. All other items start a search
 * with searchWord, falling back to hotword. Both branches pass source "19", then log a tap event
 * and report the chosen word.
 */
package com.obletec.bplusc.websearch;

import android.text.TextUtils;

import com.obletec.bplusc.presenter.model.websearch.ContentInfo;
import com.obletec.utils.analytics.PerformanceTracker;
import com.obletec.utils.analytics.UserBehaviorEvents;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class HotWordClickListener implements HotWordAdapter.OnItemClickListener
{
    private WebSearchActivity activity;

    HotWordClickListener(WebSearchActivity webSearchActivity)
    {
        this.activity = webSearchActivity;
    }

    @Override
    public final void onItemClick(ContentInfo contentInfo)
    {
        String wordsType = contentInfo.getWordsType();
        
        String hotWord;
        // A wordsType of "1", or an empty or null URL, sends the item down the plain search
        // branch.
        if (!"1".equals(wordsType) && !TextUtils.isEmpty(contentInfo.getUrl()))
        {
            this.activity.keyword = contentInfo.getHotword();
            hotWord = this.activity.keyword;
            String stringExtra = WebSearchActivity.access$5700(contentInfo.getWordsType());
            String url = contentInfo.getUrl();
            try
            {
                // Example: "p?a=1" becomes "p?a=1&searchType=2&kw=..." while "p" becomes
                // "p?searchType=2&kw=...".
                if (url.contains("?"))
                {
                    url = url + "&searchType=2&kw=" + URLEncoder.encode(this.activity.keyword, "UTF-8");
                }else{
                    url = url + "?searchType=2&kw=" + URLEncoder.encode(this.activity.keyword, "UTF-8");
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // If encoding failed, url would keep its value without the added query.
                e.printStackTrace();
            }
            WebSearchActivity.access$6300(this.activity, stringExtra, url, "19", false);
        } else{
            String str;
            if (!TextUtils.isEmpty(contentInfo.getSearchWord()))
            {
                str = contentInfo.getSearchWord();
            } else{
                str = contentInfo.getHotword();
            }
            // hotWordSearchMode is passed through unchanged, and hotWord keeps the searched text
            // for the report below.
            this.activity.startSearch(str, "19", null, this.activity.hotWordSearchMode);
            hotWord = str;
        }
        PerformanceTracker.trackEvent(this.activity, "web_search_hotLabel_onClick");
        UserBehaviorEvents.reportSearch(hotWord, null, null);
    }
}
