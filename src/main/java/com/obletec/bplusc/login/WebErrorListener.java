/*
 * Web view listener that ignores page start, page finish and download events. On a page error or a
 * request for an external page, it posts the manager's delayed login with a delay of 0.
 */
package com.obletec.bplusc.login;

import android.graphics.Bitmap;

import com.obletec.uilib.view.AdvancedWebView;

class WebErrorListener implements AdvancedWebView.WebViewListener {
    final MiguLoginManager manager;

    public void onPageStarted(String url, Bitmap favicon) {
    }

    public void onPageFinished(String url) {
    }

    public void onPageError(int errorCode, String description, String failingUrl) {
        // Zero delay here, compared with the 3000 that LoginWebViewClient passes on history
        // updates.
        MiguLoginManager.postDelayedLogin(this.manager, 0);
    }

    public void onDownloadRequested(String url, String userAgent, String contentDisposition, long contentLength, String mimetype, String referer) {
    }

    public void onExternalPageRequest(String url, boolean isUserGesture) {
        MiguLoginManager.postDelayedLogin(this.manager, 0);
    }

    WebErrorListener(MiguLoginManager miguLoginManager) {
        this.manager = miguLoginManager;
    }
}
