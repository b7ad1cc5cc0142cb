/*
 * Handles app broadcasts for WebSearchResultPage. A web view refresh reloads the page or checks
 * login state, a city change refreshes results, a voice search loads a URL with the keyword
 * appended, and a finish action closes the page. Only the finish action is matched without regard
 * to case.
 */
package com.obletec.bplusc.websearch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.web.fragment.MainWebPageFragment;
import com.obletec.web.view.ObleTecWebView;

final class SearchBroadcastReceiver extends BroadcastReceiver {
    final WebSearchResultPage page;

    SearchBroadcastReceiver(WebSearchResultPage webSearchResultPage) {
        this.page = webSearchResultPage;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
            // URLs containing the person-space marker are simply reloaded and skip the session
            // checks below. url must be non-null here.
            if (this.page.url.contains(MainWebPageFragment.MY_PERSON_SPACE)) {
                this.page.loadSearchUrl(
                        this.page.url, false);
            } else if (this.page.searchFragment.getWebView() != null) {
                // A web view that is not an ObleTecWebView is left alone on refresh.
                if (this.page.searchFragment.getWebView() instanceof ObleTecWebView) {
                    ObleTecWebView webView = (ObleTecWebView) this.page.searchFragment.getWebView();
                    // A pending mLoginB flag is consumed first and takes precedence over
                    // sessionOut, which then waits for the next refresh.
                    if (webView.mLoginB) {
                        webView.mLoginB = false;
                    } else if (webView.sessionOut) {
                        this.page.sessionExpired = true;
                        webView.sessionOut = false;
                        // A null or empty success URL leaves sessionExpired set without reloading.
                        // Otherwise cookies are cleared before that URL is loaded with the true
                        // flag.
                        if ((ObleTecWebView.getSuccessUrl() != null) && (!ObleTecWebView.getSuccessUrl().equalsIgnoreCase(""))) {
                            webView.clearCookies((Context) this.page);
                            this.page.loadSearchUrl(ObleTecWebView.getSuccessUrl(), true);
                        }
                    } else {
                        this.page.sessionExpired = false;
                    }
                }
            }
        } else if ("CHANGE_CITY_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
            this.page.refreshResults();
        } else if ("VOICESEARCH".equals(action)) {
            String keyword = intent.getStringExtra("KEYWORD");
            String url = intent.getStringExtra("URL");
            // Uri.encode escapes the keyword, so "a b" is appended as &kw=a%20b.
            this.page.loadSearchUrl(url + "&kw=" + Uri.encode(keyword), false);
        } else if ("FINISH_COMMON_WEB_PAGEcom.ophone.reader.ui".equalsIgnoreCase(action)) {
            this.page.finish();
        }
    }

}
