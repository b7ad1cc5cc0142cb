/*
 * Runnable pairing a scroll web view with a content string, so MnPaperScrollWebView can post its
 * news-content callback onto its handler.
 */
package com.obletec.bplusc.reader.paper;

final class ContentCallbackTask implements Runnable {
    final MnPaperScrollWebView webView;
    final String content;

    ContentCallbackTask(MnPaperScrollWebView webView, String content) {
        this.webView = webView;
        this.content = content;
    }

    @Override public final void run() {
        PageTurnListener listener = webView.listener;
    }
}
