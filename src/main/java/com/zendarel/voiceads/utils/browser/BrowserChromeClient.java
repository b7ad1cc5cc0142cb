package com.zendarel.voiceads.utils.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of MIGUBrowser: keeps the page's load progress and shows it on the browser's
 * progress bar, which goes once the page is loaded.
 */
final class BrowserChromeClient extends WebChromeClient {
    private final MIGUBrowser browser;

    BrowserChromeClient(MIGUBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        browser.progress = newProgress;
        if (browser.progressBar != null) {
            browser.progressBar.setProgress(newProgress);
            browser.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }
}
