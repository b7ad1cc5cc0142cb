/*
 * Handles the web view refresh broadcast for the rich reader. If the login flag is set, it is
 * simply cleared. On a session timeout, cookies are cleared and the success URL reloaded when one
 * is non-empty. In every other case forceReload is set.
 */
package com.obletec.bplusc.reader.paper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.web.view.JSWebView;

final class SessionReceiver extends BroadcastReceiver {

    final MnPaperRichReader reader;

    SessionReceiver(MnPaperRichReader reader) {
        this.reader = reader;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("WEB_VIEW_REFRESH_ACTIONcom.ophone.reader.ui".equals(action)) {
            if (reader.webView.mLoginB) {
                reader.webView.mLoginB = false;
            } else if (reader.webView.sessionOut) {
                reader.forceReload = true;
                reader.webView.sessionOut = false;

                // Cookies are cleared only when there is a success URL to reload; with none,
                // setting forceReload is the only effect.
                if ((null != JSWebView.getSuccessUrl()) && (!JSWebView.getSuccessUrl().equalsIgnoreCase(""))) {
                    reader.webView.clearCookies(reader);
                    reader.loadUrl(JSWebView.getSuccessUrl(), true);
                }
            } else {
                reader.forceReload = true;
            }
        }
    }
}
